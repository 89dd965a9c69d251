/*
 * Holds one phone contact as a display name and a number, both plain strings that stay null until
 * set.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class ContactList {

    String name;
    String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
