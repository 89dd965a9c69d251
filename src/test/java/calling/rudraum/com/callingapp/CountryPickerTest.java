/*
 * Checks the country picker against the bundled countries asset. Each country in the asset must
 * get a row, with the locale's display name for its ISO code and the dialing code with a plus, in
 * collation order. Typing filters by ISO code, and tapping a row returns its code to
 * Home1Activity.
 */
package calling.rudraum.com.callingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.OtherActivity.FlagPickerActivity;
import calling.rudraum.com.callingapp.PoJoClass.Country;
import calling.rudraum.com.callingapp.Util.Utils;
import java.text.Collator;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/**
 * A fixed locale keeps display names, and therefore their sort order, the same on every machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class CountryPickerTest {
    @Test
    public void listsSortedCountriesFiltersByIsoAndPicksCode() throws Exception {
        // This extra tells the picker to return to the home screen, the same value Home1Activity
        // sends.
        Intent start = new Intent().putExtra("activity", "home_activity");
        FlagPickerActivity a = Robolectric.buildActivity(FlagPickerActivity.class, start).setup().get();
        JSONObject json = new JSONObject(Utils.getCountriesJSON(a));
        ListView list = a.findViewById(R.id.country_picker_listview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(json.length(), adapter.getCount());

        // PRIMARY strength ignores case and accent differences, and <= 0 lets equal neighbours
        // pass; the empty starting value passes any first name.
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        collator.setStrength(Collator.PRIMARY);
        String previous = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            Country c = (Country) adapter.getItem(i);
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            assertEquals(new Locale("en", c.getIsoCode()).getDisplayCountry(), name);
            assertEquals("+" + json.getInt(c.getIsoCode()), ((TextView) row.findViewById(R.id.country_code)).getText().toString());
            assertTrue(previous + " before " + name, collator.compare(previous, name) <= 0);
            previous = name;
        }

        ((EditText) a.findViewById(R.id.search_country)).setText("in");
        // Only IN remains, so the search compares ISO codes; matching names would keep many rows,
        // such as Argentina.
        assertEquals(1, adapter.getCount());
        assertEquals("IN", ((Country) adapter.getItem(0)).getIsoCode());

        adapter.getView(0, null, list).findViewById(R.id.country_linear).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Home1Activity.class.getName(), home.getComponent().getClassName());
        // The picked code arrives with its plus as Country_code, which Home1Activity shows in
        // place of its +91 default.
        assertEquals("+91", home.getStringExtra("Country_code"));
    }
}
