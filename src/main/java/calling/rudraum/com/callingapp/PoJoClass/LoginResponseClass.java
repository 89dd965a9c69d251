/*
 * Immutable login result holding the user id and the mobile number, both strings set once in the
 * constructor.
 */
package calling.rudraum.com.callingapp.PoJoClass;

public class LoginResponseClass {

    String userId;
    String mobileNo;

    public LoginResponseClass(String userId, String mobileNo) {
        this.userId = userId;
        this.mobileNo = mobileNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
