/*
 * Reads text from streams and loads the bundled country table. getCountriesJSON reads the asset
 * through readText, and parseCountries turns that JSON into Country objects. A missing asset or
 * malformed JSON throws an unchecked exception instead of returning empty results.
 */
package calling.rudraum.com.callingapp.Util;

import android.content.Context;

import calling.rudraum.com.callingapp.PoJoClass.Country;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Reads assets/countries.json, an object of ISO country codes to dialing codes.
     */
    public static String getCountriesJSON(Context context) {
        try (InputStream in = context.getAssets().open("countries.json")) {
            return readText(in);
        } catch (IOException e) {
            throw new IllegalStateException("countries.json missing from assets", e);
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1, then decodes all bytes at once, so a
        // UTF-8 character split across two chunks still decodes. The stream is left open, and both
        // callers close it.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static List<Country> parseCountries(String json) {
        List<Country> countries = new ArrayList<>();
        try {
            JSONObject codes = new JSONObject(json);
            for (Iterator<String> it = codes.keys(); it.hasNext(); ) {
                String isoCode = it.next();
                // Order follows the JSONObject key order, not the alphabet; a non-numeric code
                // throws and becomes IllegalArgumentException.
                countries.add(new Country(isoCode, codes.getInt(isoCode)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("countries.json is not valid", e);
        }
        return countries;
    }
}
