/*
 * Gson binds the JSON key "number" to a boxed Integer, which stays null if missing.
 */
package calling.rudraum.com.callingapp.PoJoClass;

import com.google.gson.annotations.SerializedName;

public class UploadNumber {

    @SerializedName("number")
    public Integer  number;

}
