/*
 * Robolectric tests that drive the call screen against the local backend, which starts once for
 * the class with account 7 holding 10 credits. Before each test, binding to SinchService returns
 * an in-process service, login and balance are stored, and the home screen is set up, so every
 * call starts logged in. Each test then checks screen text, tones and speaker state, and
 * afterwards asks the backend what it recorded in history and credit.
 */
package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.OtherActivity.CallScreenActivity;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;
import calling.rudraum.com.callingapp.Service.SinchService;

import com.sinch.android.rtc.calling.Call;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    SaveData saveData;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Account 7 with this mobile and a balance of 10 matches what loggedIn stores, so the
        // charge test can expect 9 after one second.
        BackendServer.start("account 7 +919876543210 - 10");
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Before
    public void loggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to SinchService gets this directly set-up service's binder, so no real service
        // process is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SinchService.class),
                Robolectric.setupService(SinchService.class).onBind(null));
        saveData = new SaveData(app);
        saveData.setUserId(new LoginResponseClass("7", "+919876543210"));
        saveData.setCallBlance("10");
        // Setting up the home screen creates and starts the shared static Sinch client if none
        // exists yet.
        Robolectric.buildActivity(Home1Activity.class).setup();
    }

    /**
     * Passes the number as CallerNumber just as Home1Activity.call does, then idles the main
     * looper so queued work such as the ringing state has run.
     */
    static CallScreenActivity call(String number) {
        CallScreenActivity activity = Robolectric.buildActivity(CallScreenActivity.class,
                new Intent().putExtra("CallerNumber", number)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static String text(CallScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Posts straight to the backend's API path without going through the app, to read back what
     * the app stored there.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("callingapp.server")
                + "/api/callnew/slim/public/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void connectedCallCountsChargesAndPostsHistory() throws Exception {
        CallScreenActivity activity = call("+15550001");
        assertEquals("Ringing....", text(activity, R.id.callState1));
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Advancing the main looper's clock by the connect delay moves the call from Ringing to
        // Connected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Call.CONNECT_DELAY_MS));
        assertEquals("Connected....", text(activity, R.id.callState1));
        // The counter reaches 01 on a background clock, so the wait keeps idling the looper; one
        // counted second must have taken one credit, 10 to 9.
        BackendServer.waitFor(() -> text(activity, R.id.seconds).equals("01"));
        assertEquals("9", saveData.getBlance());

        activity.findViewById(R.id.hangupButton).performClick();
        // Hanging up must start the home screen, and the wait then checks that the call screen
        // finishes.
        assertEquals(Home1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BackendServer.waitFor(activity::isFinishing);
        // The history row must hold the dialed number and a duration of the form 0 min N sec, and
        // the login answer must then show the charged credit 9.
        assertTrue(post("showHistory", "user_id=7").matches(".*\"mobile\":\"\\+15550001\",\"call_duration\":\"0 min \\d+ sec\".*"));
        assertTrue(post("loginAndRegistration", "action=login&mobile=%2B919876543210").contains("\"Credit\":\"9\""));
    }

    @Test
    public void destroyedServiceStopsCounting() throws Exception {
        // Created, started and destroyed without any call; after 1.5 s the counter must still read
        // 0, so destroy has to stop the counting.
        ServiceController<SinchService> service = Robolectric.buildService(SinchService.class).create();
        service.get().start();
        service.destroy();
        Thread.sleep(1500);
        assertEquals(0, service.get().getSecound());
    }

    @Test
    public void speakerSwitchesAndUnconnectedCallPostsRing() throws Exception {
        CallScreenActivity activity = call("+15550002");
        AudioManager audio = activity.getSystemService(AudioManager.class);
        View on = activity.findViewById(R.id.call_speaker), off = activity.findViewById(R.id.call_speaker_off);
        // The off button starts visible; tapping it turns the speaker on and swaps which button
        // shows, and tapping on reverses both.
        off.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(View.GONE, off.getVisibility());
        on.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(View.GONE, on.getVisibility());
        assertEquals(View.VISIBLE, off.getVisibility());

        // Hanging up before the call connects must record Ring in place of a duration.
        activity.findViewById(R.id.hangupButton).performClick();
        BackendServer.waitFor(activity::isFinishing);
        assertTrue(post("showHistory", "user_id=7").contains("\"mobile\":\"+15550002\",\"call_duration\":\"Ring\""));
    }
}
