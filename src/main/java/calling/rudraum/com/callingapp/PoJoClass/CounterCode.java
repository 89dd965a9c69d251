/*
 * Plain mutable holder pairing a country name with its code through getters and setters.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class CounterCode {

    /**
     * Both fields start empty, so getters return null only after a setter receives null.
     */
    String counterCode = "";
    String countryname = "";

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCounterCode() {
        return counterCode;
    }

    public void setCounterCode(String counterCode) {
        this.counterCode = counterCode;
    }




}
