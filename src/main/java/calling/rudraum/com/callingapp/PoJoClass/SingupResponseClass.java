/*
 * Gson binds the JSON key "page" to a boxed Integer, which stays null when the key is absent.
 */
package calling.rudraum.com.callingapp.PoJoClass;

import com.google.gson.annotations.SerializedName;

public class SingupResponseClass {

    @SerializedName("page")
    public Integer  page;

}
