/*
 * Holds one credit entry with all four fields as strings. tag and id have only setters, so code
 * outside the class can read back just amount and credit.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class CreditesList {

    String tag;
    String id;
    String amount;
    String credit;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
