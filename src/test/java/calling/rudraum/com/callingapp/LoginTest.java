/*
 * Robolectric tests for sign-in: login by number, registration by key, the SMS code screen, the
 * PIN screen and the token service. A backend started once for the class knows two accounts. Sent
 * SMS show up as ShadowLog lines under the PhoneAuthProvider tag, and the tests read the six-digit
 * code from the end of those lines. loginToOtp follows the real order of screens: login starts the
 * code screen, login is stopped, two seconds pass on the main looper so the code is requested, and
 * then the code screen is built from the started intent. Each path is checked through the next
 * started activity, stored user data, toasts and the logged-in flag getOTL.
 */
package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.Activity.LoginActivity;
import calling.rudraum.com.callingapp.Activity.OTPVarifyActivity;
import calling.rudraum.com.callingapp.Activity.RegistrationActivity;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.FireBase.MyFirebaseInstanceIDService;
import calling.rudraum.com.callingapp.OtherActivity.EnterPinActivity;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The PIN_USER account has PIN 1234, and its code leads to the PIN screen; the NO_PIN_USER
     * account has - in that place and logs straight in.
     */
    static final String PIN_USER = "9876543210", NO_PIN_USER = "9000000001";
    SaveData saveData;

    @BeforeClass
    public static void startServer() throws Exception {
        // The backend holds the numbers with +91, while the tests type them without it.
        BackendServer.start("account 1 +91" + PIN_USER + " 1234 10", "account 2 +91" + NO_PIN_USER + " - 20");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void grant() {
        // Granted before each test because login, code and PIN each stop at a permission request
        // without it, as the denial test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        saveData = new SaveData(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects the logged SMS lines sent to that full number, in log order, so their count shows
     * how many codes were requested.
     */
    static List<String> smsTo(String number) {
        return ShadowLog.getLogsForTag("PhoneAuthProvider").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("SMS to " + number + ": verification code ")).collect(Collectors.toList());
    }

    /**
     * The code is the last six characters of the newest line, so a line ending in verification
     * code 123456 gives 123456; it throws when nothing has been sent yet.
     */
    static String lastCode(String number) {
        List<String> sms = smsTo(number);
        String last = sms.get(sms.size() - 1);
        return last.substring(last.length() - 6);
    }

    /**
     * peek leaves the intent queued so the wait can keep polling it, and get then removes it so a
     * later check sees only what comes next.
     */
    static Intent startFrom(Activity activity) throws InterruptedException {
        BackendServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the controller and not the activity, so callers can drive its lifecycle as
     * loginToOtp does.
     */
    static ActivityController<LoginActivity> clickLogin(String number) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.login_number)).setText(number);
        login.get().findViewById(R.id.login_button).performClick();
        return login;
    }

    OTPVarifyActivity loginToOtp(String number) throws InterruptedException {
        ActivityController<LoginActivity> login = clickLogin(number);
        Intent otp = startFrom(login.get());
        // as on a phone, the code screen stops the login screen before the code is requested
        login.pause().stop();
        // Two seconds is the delay after which the code is requested, as the first test measures.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Built from the started intent so the code screen receives whatever extras login passed.
        return Robolectric.buildActivity(OTPVarifyActivity.class, otp).setup().get();
    }

    static RegistrationActivity clickRegister() {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.reg_number)).setText(PIN_USER);
        ((EditText) reg.findViewById(R.id.reg_key)).setText("KEY-123");
        reg.findViewById(R.id.reg_button).performClick();
        return reg;
    }

    /**
     * The whole code goes into the first child of the pin view.
     */
    static void typeCode(OTPVarifyActivity otp, String code) {
        ((EditText) ((ViewGroup) otp.findViewById(R.id.pinview1)).getChildAt(0)).setText(code);
        otp.findViewById(R.id.otp_sumbit).performClick();
    }

    static Intent submitCode(OTPVarifyActivity otp, String code) throws InterruptedException {
        typeCode(otp, code);
        return startFrom(otp);
    }

    @Test
    public void listedNumberSavesUserOpensOtpAndRequestsCodeTwoSecondsLater() throws Exception {
        // The intent arrives first and the user is saved from the reply. No SMS goes out before
        // 2000 ms: at 1900 ms the list is still empty, and after 100 ms more it holds one line.
        Intent next = startFrom(clickLogin(PIN_USER).get());
        assertEquals(OTPVarifyActivity.class.getName(), next.getComponent().getClassName());
        LoginResponseClass user = saveData.getUserDetails();
        assertEquals("1", user.getUserId());
        assertEquals("+91" + PIN_USER, user.getMobileNo());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(smsTo("+91" + PIN_USER).isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, smsTo("+91" + PIN_USER).size());
        // getotp is filled once the code has been requested, and the resend test expects its value
        // to change.
        assertFalse(saveData.getotp().isEmpty());
    }

    @Test
    public void unknownNumberShowsServerMessage() throws Exception {
        LoginActivity login = clickLogin("9111111111").get();
        BackendServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's message text.
        assertEquals("Mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyNumberShowsFieldErrorAndSendsNothing() {
        LoginActivity login = clickLogin("").get();
        // Idling runs any posted work, so no dialog and no toast together show that nothing was
        // sent.
        shadowOf(getMainLooper()).idle();
        assertEquals("Please Enter Valid Mobile No", ((EditText) login.findViewById(R.id.login_number)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationKeyIsRefusedWithServerMessage() throws Exception {
        RegistrationActivity reg = clickRegister();
        BackendServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid registration key", ShadowToast.getTextOfLatestToast());
        // Two more seconds on the looper start nothing, so no delayed step follows a refusal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void registrationAcceptedByItsServerSavesUserAndOpensOtp() throws Throwable {
        // A local server on a free port answers every path with the same accepting JSON, status
        // 200, id 5 and Credit 3, which the test then finds stored.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"200\",\"message\":\"Registered\",\"id\":\"5\",\"Credit\":\"3\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // pointedAt runs the block with the app sending its requests to this server instead of
            // the shared backend.
            BackendServer.pointedAt("http://127.0.0.1:" + server.getAddress().getPort(), () -> {
                RegistrationActivity reg = clickRegister();
                assertEquals(OTPVarifyActivity.class.getName(), startFrom(reg).getComponent().getClassName());
                assertEquals("5", saveData.getUserDetails().getUserId());
                assertEquals("3", saveData.getBlance());
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
                // Registration requests the code after the same two-second delay as login.
                assertEquals(1, smsTo("+91" + PIN_USER).size());
            });
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void smsCodeForPinAccountOpensPinScreen() throws Exception {
        OTPVarifyActivity otp = loginToOtp(PIN_USER);
        // The newest code for the PIN account opens the PIN screen and does not set the logged-in
        // flag yet.
        Intent next = submitCode(otp, lastCode("+91" + PIN_USER));
        assertEquals(EnterPinActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(saveData.getOTL());
    }

    @Test
    public void smsCodeForAccountWithoutPinLogsIn() throws Exception {
        OTPVarifyActivity otp = loginToOtp(NO_PIN_USER);
        Intent next = submitCode(otp, lastCode("+91" + NO_PIN_USER));
        assertEquals(Home1Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(saveData.getOTL());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        OTPVarifyActivity otp = loginToOtp(NO_PIN_USER);
        String code = lastCode("+91" + NO_PIN_USER);
        // Picks any six-digit code that differs from the real one.
        typeCode(otp, code.equals("111111") ? "222222" : "111111");
        BackendServer.waitFor(() -> "Wrong OTP..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(saveData.getOTL());
    }

    @Test
    public void resendRequestsNewCodeForSavedNumber() throws Exception {
        OTPVarifyActivity otp = loginToOtp(NO_PIN_USER);
        // Resend must request a second SMS to the stored number and replace the stored value.
        String firstId = saveData.getotp();
        otp.findViewById(R.id.resend_otp).performClick();
        // Plain idle, not idleFor, so the resend request has to happen at once, without the
        // two-second delay.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, smsTo("+91" + NO_PIN_USER).size());
        assertNotEquals(firstId, saveData.getotp());
    }

    /**
     * Waits for the toast and then checks that the loading dialog was closed too, so a failure
     * does not leave the spinner up.
     */
    static void assertLoadingEndsWithToast(String toast) throws InterruptedException {
        BackendServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void partCodeAndUnansweredLoginOrCodeEndWithMessage() throws Throwable {
        OTPVarifyActivity otp = loginToOtp(NO_PIN_USER);
        typeCode(otp, "123");
        // A three-digit code is refused on the spot without a request, so the toast is read
        // without waiting.
        assertEquals("Wrong Otp", ShadowToast.getTextOfLatestToast());
        BackendServer.down(() -> {
            clickLogin(NO_PIN_USER);
            assertLoadingEndsWithToast("Please try again letter");
            // The reset makes sure the next wait can only be met by the toast from submitting the
            // code, not the one left over from login.
            ShadowToast.reset();
            // Even the real code ends with the retry toast while the backend is down.
            typeCode(otp, lastCode("+91" + NO_PIN_USER));
            assertLoadingEndsWithToast("Please try again letter");
        });
        assertFalse(saveData.getOTL());
    }

    /**
     * Checks that the screen closed its loading dialog and asked for READ_PHONE_STATE alone.
     */
    static void assertAskedForPhoneState(Activity screen) {
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutPhoneStateLoginCodeAndPinEndLoadingAndAskForIt() throws Exception {
        OTPVarifyActivity otp = loginToOtp(NO_PIN_USER);
        // Denied only after the code screen is reached, so the first code request ran with the
        // permission, and every later step must stop and ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertAskedForPhoneState(clickLogin(NO_PIN_USER).get());
        typeCode(otp, lastCode("+91" + NO_PIN_USER));
        assertAskedForPhoneState(otp);
        assertAskedForPhoneState(enterPin("1234"));
        assertFalse(saveData.getOTL());
    }

    /**
     * Stores PIN_USER as the logged-in user before the screen is built, because the typed PIN is
     * checked for that account.
     */
    EnterPinActivity enterPin(String pin) {
        saveData.setUserId(new LoginResponseClass("1", "+91" + PIN_USER));
        EnterPinActivity screen = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.text_piv)).setText(pin);
        screen.findViewById(R.id.confirm_pin).performClick();
        return screen;
    }

    @Test
    public void rightPinLogsIn() throws Exception {
        Intent next = startFrom(enterPin("1234"));
        assertEquals(Home1Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(saveData.getOTL());
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        EnterPinActivity screen = enterPin("9999");
        BackendServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(saveData.getOTL());
    }

    @Test
    public void emptyPinIsRejected() {
        // An empty PIN is refused at once, before any request, so the toast is read without
        // waiting.
        enterPin("");
        assertEquals("Enter Valid Pin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenEventLogsCurrentToken() {
        // Starts the service with the token-refresh action and expects it to log the current token
        // under the ContentValues tag.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream()
                .anyMatch(l -> l.msg.equals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken())));
    }
}
