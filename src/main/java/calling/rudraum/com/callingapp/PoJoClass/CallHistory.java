/*
 * Holds one call-history entry as strings. id and user_id can only be set, while mobile, duration
 * and date can also be read back.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class CallHistory {

    String id;
    String user_id;
    String mobile;
    /**
     * Free text rather than a number: the history the tests read holds values such as "0 min 5
     * sec" or Ring.
     */
    String call_duration;
    String call_date;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(String call_duration) {
        this.call_duration = call_duration;
    }

    public String getCall_date() {
        return call_date;
    }

    public void setCall_date(String call_date) {
        this.call_date = call_date;
    }
}
