/*
 * Robolectric tests for the call-history screen and the credit-plan picker, run against a backend
 * that is started once for the class with two accounts, 7 and 8. History rows are first written
 * through the app's own PostHttp task. CallHistoryActivity is then launched for a saved user, and
 * the test waits until the list or the empty-state view shows the server's reply. The plan test
 * opens the payment form, waits for its loading dialog to close and picks a row from the plan
 * dialog. The last test runs the history screen while the backend is down and expects a retry
 * toast.
 */
package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.OtherActivity.CallHistoryActivity;
import calling.rudraum.com.callingapp.OtherActivity.PayUMoneyFromActivity;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndCreditsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Every row inserted in this class goes to account 7 and account 8 never gets one, so the
        // empty-state test depends on that staying true.
        BackendServer.start("account 7 +919811111111 - 30", "account 8 +919822222222 - 30");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /**
     * Writes the id into the app's stored login so that the screen under test loads that user's
     * data; both ids used here share the same mobile number.
     */
    static void saveUser(String id) {
        new SaveData(RuntimeEnvironment.getApplication()).setUserId(new LoginResponseClass(id, "+919811111111"));
    }

    /**
     * Posts one history row for user 7 through the app's own PostHttp task and blocks until the
     * reply callback has fired, so the row exists on the server before any screen asks for it. The
     * duration is stored as given, e.g. Ring or 1 min 5 sec, and the date keeps the dd-MM-yyyy
     * hh:mm a form that the list shows as separate date and time.
     */
    static void insertHistory(String mobile, String duration, String date) throws InterruptedException {
        Map<String, String> row = new HashMap<>();
        row.put("user_id", "7");
        row.put("mobile", mobile);
        row.put("call_duration", duration);
        row.put("call_date", date);
        row.put("credit", "29");
        // A one-element array lets the lambda record the reply, because a captured local must be
        // effectively final.
        String[] reply = new String[1];
        new PostHttp("https://calls.example/api/callnew/slim/public/insertHistory", row, s -> reply[0] = s).execute();
        // The reply arrives off the test thread, so this waits until the callback has filled the
        // array slot.
        BackendServer.waitFor(() -> reply[0] != null);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstAndTapDialsRow() throws Exception {
        // Rows are inserted oldest first, and the assertions below show that the screen lists them
        // reversed.
        insertHistory("+441234567890", "1 min 5 sec", "05-01-2024 09:15 AM");
        insertHistory("+15550001111", "Ring", "06-01-2024 10:30 PM");
        saveUser("7");
        CallHistoryActivity screen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.call_history_layout);
        // Rows appear only after the screen's own request returns, so the test waits for exactly
        // two children instead of asserting at once.
        BackendServer.waitFor(() -> list.getChildCount() == 2);
        View newest = list.getChildAt(0), oldest = list.getChildAt(1);
        assertEquals("+15550001111", text(newest, R.id.mobile_no));
        assertEquals("06-01-2024", text(newest, R.id.date));
        // The time keeps its leading space: 06-01-2024 10:30 PM is shown as 06-01-2024 in the date
        // view and " 10:30 PM" in the time view.
        assertEquals(" 10:30 PM", text(newest, R.id.time));
        assertEquals("Ring", text(newest, R.id.duration));
        assertEquals("05-01-2024", text(oldest, R.id.date));
        assertEquals("1 min 5 sec", text(oldest, R.id.duration));
        // Tapping a row opens the home screen with that row's number in Number and h_number set to
        // no, the pair HomeTest shows being dialed as is.
        newest.findViewById(R.id.item_linear_layout_callhisory).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home1Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("+15550001111", home.getStringExtra("Number"));
        assertEquals("no", home.getStringExtra("h_number"));
    }

    @Test
    public void userWithoutHistorySeesNoHistoryFound() throws Exception {
        saveUser("8");
        CallHistoryActivity screen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        // The wait itself is the check here, and there is no separate assertion.
        BackendServer.waitFor(() -> screen.findViewById(R.id.no_history_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedCreditPlanFillsAmount() throws Exception {
        PayUMoneyFromActivity screen = Robolectric.buildActivity(PayUMoneyFromActivity.class).setup().get();
        // The form shows a loading dialog while it fetches plans, and grabbing it before the wait
        // makes the wait track that dialog and not the picker opened later.
        Dialog loading = ShadowDialog.getLatestDialog();
        BackendServer.waitFor(() -> !loading.isShowing());
        screen.findViewById(R.id.amount_id_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView plans = dialog.findViewById(R.id.credit_list);
        // populateItems makes the ListView create its adapter rows, so getChildAt works without a
        // real layout pass.
        shadowOf(plans).populateItems();
        assertEquals(4, plans.getChildCount());
        // Row 2 offers 550 credits for 500, and picking it puts the amount 500 into credit_text,
        // not the credit.
        assertEquals("550", text(plans.getChildAt(2), R.id.credit));
        assertEquals("500", text(plans.getChildAt(2), R.id.amount));
        // With position and id both 2, this fires the list's item listener, which fills the form
        // and dismisses the dialog.
        plans.performItemClick(plans.getChildAt(2), 2, 2);
        assertEquals("500", ((TextView) screen.findViewById(R.id.credit_text)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverDownAsksToTryAgain() throws Throwable {
        // Inside down the history request gets no usable answer, so the screen reports it with a
        // toast, and the text is matched exactly as the app shows it.
        BackendServer.down(() -> {
            saveUser("7");
            Robolectric.buildActivity(CallHistoryActivity.class).setup();
            BackendServer.waitFor(() -> "Please try again letter".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
