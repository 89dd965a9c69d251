/*
 * Robolectric tests for buying credit: the payment form, its plan picker, the plan row adapter and
 * the web page that posts to the gateway. A custom WebView shadow records the URL and body passed
 * to postUrl. The test then replays that exact post to the backend's gateway path and feeds the
 * redirect it gets back to the page's WebViewClient. The page toasts and finishes once the client
 * sees a failure or success address. Other tests cover the form's field checks, which run in a
 * fixed order, and a picker opened with no network.
 */
package calling.rudraum.com.callingapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import calling.rudraum.com.callingapp.Adapter.PaymentCallListAdapter;
import calling.rudraum.com.callingapp.OtherActivity.PayUMoneyFromActivity;
import calling.rudraum.com.callingapp.OtherActivity.PayUmoneyWebViewActivity;
import calling.rudraum.com.callingapp.PoJoClass.CreditesList;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest {
    /**
     * Replaces WebView.postUrl so that nothing is loaded; the last post's URL and body stay on the
     * shadow, which the test reads through Shadow.extract.
     */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String url;
        String body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            this.url = url;
            // The body is decoded as UTF-8 so it can be matched as a form string.
            this.body = new String(body, StandardCharsets.UTF_8);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    static PayUMoneyFromActivity form() throws Exception {
        PayUMoneyFromActivity form = Robolectric.buildActivity(PayUMoneyFromActivity.class).setup().get();
        // Waits until the plan-loading dialog is gone, so the picker has its rows.
        BackendServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    static void type(PayUMoneyFromActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Opens the picker and clicks a row view built straight from the adapter, so no layout pass is
     * needed; position 1 is the 200 plan the payment test expects.
     */
    static void pickAmount(PayUMoneyFromActivity form, int position) {
        form.findViewById(R.id.amount_id_linear).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.credit_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void formPostsToGatewayWhichReportsFailure() throws Exception {
        PayUMoneyFromActivity form = form();
        type(form, R.id.first_name, "Asha");
        type(form, R.id.email, "asha@example.com");
        type(form, R.id.mobileNo, "9876543210");
        pickAmount(form, 1);
        form.findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayUmoneyWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The amount 200 comes from plan row 1 picked above.
        assertEquals("200", pay.getStringExtra("pay_amount"));
        assertEquals("Asha", pay.getStringExtra("first_name"));
        assertEquals("asha@example.com", pay.getStringExtra("get_email"));
        assertEquals("9876543210", pay.getStringExtra("mobileNo"));

        PayUmoneyWebViewActivity page = Robolectric.buildActivity(PayUmoneyWebViewActivity.class, pay).setup().get();
        WebView webView = page.findViewById(R.id.payment_webview);
        PostingWebView posted = Shadow.extract(webView);
        // The backend's base URL, which the page is expected to post to.
        String server = System.getProperty("callingapp.server");
        assertEquals(server + "/payment/_payment", posted.url);
        // The fields are form-encoded, so the @ in the email becomes %40, while surl and furl only
        // have to be present.
        assertTrue(posted.body.matches("amount=200&firstname=Asha&email=asha%40example.com&phone=9876543210&surl=.+&furl=.+"));

        // The recorded post is replayed by hand without following redirects, so the 303 and its
        // Location header stay visible.
        HttpURLConnection gateway = (HttpURLConnection) new URL(posted.url).openConnection();
        gateway.setInstanceFollowRedirects(false);
        gateway.setDoOutput(true);
        try (OutputStream out = gateway.getOutputStream()) {
            out.write(posted.body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(303, gateway.getResponseCode());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The gateway's own address is left to load in the view, and the page stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, posted.url));
        assertFalse(page.isFinishing());
        // The Location the gateway sends back is the failure address: the client takes over that
        // load, toasts and finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, gateway.getHeaderField("Location")));
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        // A fresh page checks the success address the same way.
        page = Robolectric.buildActivity(PayUmoneyWebViewActivity.class, pay).setup().get();
        webView = page.findViewById(R.id.payment_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server + "/payment/success?status=success");
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineAmountPickerWithNoRowsCanBeClosed() {
        BackendServer.offline(RuntimeEnvironment.getApplication());
        PayUMoneyFromActivity form = Robolectric.buildActivity(PayUMoneyFromActivity.class).setup().get();
        form.findViewById(R.id.amount_id_linear).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }

    @Test
    public void creditRowShowsCreditAndAmount() {
        // Binds one plan into a fresh holder and checks that both texts land in their views; the
        // FrameLayout only serves as the parent for inflation.
        CreditesList option = new CreditesList();
        option.setCredit("100");
        option.setAmount("200");
        Context app = RuntimeEnvironment.getApplication();
        PaymentCallListAdapter adapter = new PaymentCallListAdapter(Collections.singletonList(option), app);
        PaymentCallListAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("100", row.creadit.getText().toString());
        assertEquals("200", row.amount.getText().toString());
    }

    @Test
    public void formChecksNameEmailMobileAmountInOrder() throws Exception {
        PayUMoneyFromActivity form = form();
        // Each step pairs the error expected on the empty field with a valid value typed before
        // the next press, so the error moves on one field at a time.
        String[][] steps = {{"Please Enter Valid Name", "Asha"}, {"Please Enter Valid Email", "asha@example.com"},
                {"Please Enter Valid Mobile No", "9876543210"}};
        int[] fields = {R.id.first_name, R.id.email, R.id.mobileNo};
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.pay).performClick();
            assertEquals(steps[i][0], String.valueOf(((EditText) form.findViewById(fields[i])).getError()));
            assertNull(shadowOf(form).getNextStartedActivity());
            type(form, fields[i], steps[i][1]);
        }
        form.findViewById(R.id.pay).performClick();
        // All three fields are valid but no plan is picked, so the amount check fails with a toast
        // and nothing starts.
        assertEquals("Enter Valid amount", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
