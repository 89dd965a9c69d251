/*
 * Robolectric tests for the dialer home screen; each one starts the screen with a stored login, a
 * balance of 10 and the logged-in flag set, and no backend is started. Dialing takes the typed
 * number or the Number extra, adds a country code and starts CallScreenActivity with the result in
 * CallerNumber. The other tests cover the checks that stop a call and the buttons that open each
 * other screen, ending with logout clearing the flag.
 */
package calling.rudraum.com.callingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.Activity.LoginActivity;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.OtherActivity.CallHistoryActivity;
import calling.rudraum.com.callingapp.OtherActivity.CallScreenActivity;
import calling.rudraum.com.callingapp.OtherActivity.ContactListActivity;
import calling.rudraum.com.callingapp.OtherActivity.ContactUsActivity;
import calling.rudraum.com.callingapp.OtherActivity.FlagPickerActivity;
import calling.rudraum.com.callingapp.OtherActivity.PayUMoneyFromActivity;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Stores what a logged-in user has before the activity is built, because the screen reads
     * these values during setup; setOTL sets the flag that logout is shown below to clear.
     */
    static Home1Activity home(Intent intent) {
        SaveData saveData = new SaveData(RuntimeEnvironment.getApplication());
        saveData.setUserId(new LoginResponseClass("1", "+919876543210"));
        saveData.setCallBlance("10");
        saveData.setOTL();
        return Robolectric.buildActivity(Home1Activity.class, intent).setup().get();
    }

    /**
     * Starts home, types a number when one is given, presses call and returns the started intent,
     * or null when nothing was started.
     */
    static Intent dial(Intent intent, String typed) {
        Home1Activity home = home(intent);
        if (typed != null) {
            ((EditText) home.findViewById(R.id.home_number)).setText(typed);
        }
        home.findViewById(R.id.home_call).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void callsTheNumberWithItsCode() {
        // A bare ten-digit number gets +91 when no code is given, so 9876500000 becomes
        // +919876500000.
        Intent call = dial(new Intent(), "9876500000");
        assertEquals(CallScreenActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+919876500000", call.getStringExtra("CallerNumber"));
        Intent fromHistory = new Intent().putExtra("Number", "+447700900123").putExtra("h_number", "no");
        // A history number that already carries its code is dialed as is, with nothing typed. A
        // Country_code extra of +1 replaces +91, so 7025550100 becomes +17025550100.
        assertEquals("+447700900123", dial(fromHistory, null).getStringExtra("CallerNumber"));
        assertEquals("+17025550100", dial(new Intent().putExtra("Country_code", "+1"), "7025550100").getStringExtra("CallerNumber"));
    }

    @Test
    public void refusesEmptyNumberAndNoNetwork() {
        Home1Activity home = home(new Intent());
        // The balance line shows the 10 stored by home().
        assertEquals("Balance: 10", ((TextView) home.findViewById(R.id.home_balance)).getText().toString());
        home.findViewById(R.id.home_call).performClick();
        // An empty field is refused with a field error and nothing is started.
        assertEquals("Please Enter Valid Mobile No", ((EditText) home.findViewById(R.id.home_number)).getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.home_number)).setText("9876500000");
        // The number is valid now, so only the missing network stops the call, and the toast says
        // so.
        BackendServer.offline(home);
        home.findViewById(R.id.home_call).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensEachWayAndLogsOut() {
        Home1Activity home = home(new Intent());
        // Each pair is a button id and the screen that button must open. Logout comes last, and
        // the flag is checked only after the loop.
        Object[][] ways = {{R.id.home_contacts, ContactListActivity.class}, {R.id.home_history, CallHistoryActivity.class},
                {R.id.home_payment, PayUMoneyFromActivity.class}, {R.id.home_contact_us, ContactUsActivity.class},
                {R.id.home_country_code, FlagPickerActivity.class}, {R.id.home_logout, LoginActivity.class}};
        for (Object[] way : ways) {
            home.findViewById((Integer) way[0]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) way[1]).getName(), opened.getComponent().getClassName());
            // The flag picker learns which screen opened it through the activity extra.
            if (way[1] == FlagPickerActivity.class) {
                assertEquals("home_activity", opened.getStringExtra("activity"));
            }
        }
        assertFalse(new SaveData(home).getOTL());
    }
}
