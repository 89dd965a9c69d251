/*
 * Wraps the app-private SharedPreferences file "local" as one key-value store for license fields,
 * device and registration keys, user id and mobile number, call duration, balance, amount, OTP and
 * an activity flag. Each setter writes its keys and the matching getter reads them back. A getter
 * returns an empty string, or false for OTL, when its key was never written, so callers must treat
 * "" as absent. All values share this one file, so clearOTL wipes every one of them at once.
 */
package calling.rudraum.com.callingapp.DataBase;

import android.content.Context;
import android.content.SharedPreferences;

import calling.rudraum.com.callingapp.PoJoClass.Licence;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;

public class SaveData {

    Context context;
    SharedPreferences local;

    public SaveData(Context context) {
        this.context = context;
        // Opening the file by name in MODE_PRIVATE means every SaveData instance, in any
        // component, reads and writes the same stored values.
        local = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    }

    /**
     * Stores the five license fields under their own key names; apply() writes to disk in the
     * background, while the other setters block on commit().
     */
    public void setLicense(Licence license) {
        SharedPreferences.Editor editor = local.edit();
        editor.putString("_id", license._id);
        editor.putString("key", license.key);
        editor.putString("ad", license.ad);
        editor.putString("ed", license.ed);
        editor.putString("email", license.email);
        editor.apply();
    }

    /**
     * Rebuilds a Licence from stored values; if setLicense never ran, all five fields come back as
     * empty strings rather than null.
     */
    public Licence getLicense() {
        String id = local.getString("_id", "");
        String key = local.getString("key", "");
        String ad = local.getString("ad", "");
        String ed = local.getString("ed", "");
        String email = local.getString("email", "");
        return new Licence(id, key, ad, ed, email);
    }

    public void setIMEI(String UserIMEIN) {
        SharedPreferences.Editor editor = local.edit();
        editor.putString("UserIMEIN", UserIMEIN);
        editor.commit();
    }

    public String getIMEINO() {
        return local.getString("UserIMEIN", "");
    }

    public void setRegKey(String RegKey) {
        SharedPreferences.Editor editor = local.edit();
        editor.putString("UserKey", RegKey);
        editor.commit();
    }

    public String getUserKey() {
        return local.getString("UserKey", "");
    }

    /**
     * Only the user id and mobile number from the login response are kept; getUserDetails returns
     * a new LoginResponseClass built from just these two.
     */
    public void setUserId(LoginResponseClass loginResponseClass){
        SharedPreferences.Editor editor = local.edit();
        editor.putString("UserId", loginResponseClass.getUserId());
        editor.putString("MobileNo", loginResponseClass.getMobileNo());
        editor.commit();
    }
    public LoginResponseClass getUserDetails(){
        String userId = local.getString("UserId", "");
        String mobileNo = local.getString("MobileNo", "");
        return new LoginResponseClass(userId,mobileNo);
    }
    public void setOTL() {
        SharedPreferences.Editor editor = local.edit();
        editor.putBoolean("OTL", true);
        editor.commit();
    }

    /**
     * Returns false until setOTL has run, and again after clearOTL.
     */
    public Boolean getOTL() {
        return (local.getBoolean("OTL", false));
    }


    /**
     * clear() removes every key in the "local" file, not only OTL, so license, user details,
     * balance and all other stored values are reset too.
     */
    public void clearOTL() {
        SharedPreferences.Editor editor = local.edit();
        editor.clear();
        editor.commit();
    }
    public void setCallDuration(String callDuration){
        SharedPreferences.Editor editor = local.edit();
        editor.putString("callDuration", callDuration);
        editor.commit();
    }

    public String getcallDuration(){
        return local.getString("callDuration", "");
    }

    public void setCallBlance(String currentBlance){
        SharedPreferences.Editor editor = local.edit();
        editor.putString("currentBlance", currentBlance);
        editor.commit();
    }
    public String getBlance(){
        return local.getString("currentBlance", "");
    }

    public void setpayamount(String amount){
        SharedPreferences.Editor editor = local.edit();
        editor.putString("amount", amount);
        editor.commit();
    }
    public String getamount(){
        return local.getString("amount", "");
    }

    public void setOTP(String otp) {
        SharedPreferences.Editor editor = local.edit();
        editor.putString("otp", otp);
        editor.commit();
    }

    public String getotp() {
        return local.getString("otp", "");
    }

    public void setFlagActivity(String flag){
        SharedPreferences.Editor editor = local.edit();
        editor.putString("flag", flag);
        editor.commit();
    }
    public String getFlagActivity(){
        return local.getString("flag", "");
    }
}
