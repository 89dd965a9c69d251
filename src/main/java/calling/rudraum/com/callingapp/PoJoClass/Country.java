/*
 * Immutable pair of an ISO code and its dialing code, stored without the plus, e.g. IN and 91.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class Country {

    String isoCode;
    int dialingCode;

    public Country(String isoCode, int dialingCode) {
        this.isoCode = isoCode;
        this.dialingCode = dialingCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public int getDialingCode() {
        return dialingCode;
    }
}
