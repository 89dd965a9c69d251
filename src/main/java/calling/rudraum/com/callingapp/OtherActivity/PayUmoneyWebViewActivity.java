package calling.rudraum.com.callingapp.OtherActivity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.R;

import java.nio.charset.StandardCharsets;

/**
 * Posts the payment form from PayUMoneyFromActivity to the payment gateway in a WebView. The
 * gateway sends the WebView to the success or the failure address, and this screen then reports
 * the outcome and closes. Like PostHttp, the setting callingapp.server points the gateway at
 * another server.
 */
public class PayUmoneyWebViewActivity extends AppCompatActivity {
    static final String GATEWAY_URL = "https://payments.example/payment/_payment";
    static final String SUCCESS_URL = "https://payments.example/payment/success";
    static final String FAILURE_URL = "https://payments.example/payment/failure";
    WebView payment_webview;
    String successUrl, failureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_umoney_web_view);
        successUrl = PostHttp.serverUrl(SUCCESS_URL);
        failureUrl = PostHttp.serverUrl(FAILURE_URL);
        payment_webview = findViewById(R.id.payment_webview);
        payment_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return returned(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                returned(url);
            }
        });
        String form = new Uri.Builder()
                .appendQueryParameter("amount", getIntent().getStringExtra("pay_amount"))
                .appendQueryParameter("firstname", getIntent().getStringExtra("first_name"))
                .appendQueryParameter("email", getIntent().getStringExtra("get_email"))
                .appendQueryParameter("phone", getIntent().getStringExtra("mobileNo"))
                .appendQueryParameter("surl", successUrl)
                .appendQueryParameter("furl", failureUrl)
                .build().getEncodedQuery();
        payment_webview.postUrl(PostHttp.serverUrl(GATEWAY_URL), form.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True when the gateway has sent the WebView to a return address: the outcome is shown and
     * the screen closes.
     */
    boolean returned(String url) {
        if (url.startsWith(successUrl)) {
            Toast.makeText(this, "Payment successful", Toast.LENGTH_LONG).show();
        } else if (url.startsWith(failureUrl)) {
            Toast.makeText(this, "Payment failed", Toast.LENGTH_LONG).show();
        } else {
            return false;
        }
        finish();
        return true;
    }
}
