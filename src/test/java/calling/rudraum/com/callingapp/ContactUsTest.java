/*
 * Checks that each contact row starts the expected intent. With no mail app registered, the email
 * row starts nothing. Once the fake package manager has an activity that accepts SENDTO with
 * mailto, the row sends SENDTO to the support address. The three social rows each start
 * ACTION_VIEW with their page address.
 */
package calling.rudraum.com.callingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import calling.rudraum.com.callingapp.OtherActivity.ContactUsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    /**
     * Clicks the view and returns the next activity the screen started, or null if it started
     * none.
     */
    private static Intent tap(ContactUsActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertView(String url, Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    @Test
    public void eachRowOpensItsLink() {
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // No installed activity handles the mail intent yet, so tapping must start nothing.
        assertNull(tap(a, R.id.email_id_support));

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(mail);
        // The DEFAULT category is needed because startActivity matches implicit intents only
        // against filters that declare it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
        Intent email = tap(a, R.id.email_id_support);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@callingapp.example", email.getDataString());

        assertView("https://instagram.example/callingapp", tap(a, R.id.instragram_layout));
        assertView("https://facebook.example/callingapp", tap(a, R.id.fb_layout));
        assertView("https://twitter.example/callingapp", tap(a, R.id.twitter_layout));
    }
}
