/*
 * Shows support contact details and opens them when tapped. The email row starts a mailto compose
 * with the displayed support address. The three social rows each pass the text of their label to
 * ACTION_VIEW as a URI, so the text shown must be a full, openable address. The toolbar back icon
 * finishes the screen.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import calling.rudraum.com.callingapp.R;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView support_view, instragram_view, fb_view, twitter_view;
    LinearLayout email_id_support, instragram_layout, fb_layout, twitter_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Views and their click listeners are set up before the toolbar, and this activity handles
        // all four row clicks itself.
        getAllViewsIds();

        Toolbar toolbar = findViewById(R.id.toolbar_support);
        toolbar.setTitle("Contact Us");
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void getAllViewsIds() {
        support_view = findViewById(R.id.support_view);
        email_id_support = findViewById(R.id.email_id_support);
        instragram_view = findViewById(R.id.instragram_view);
        fb_view = findViewById(R.id.fb_view);
        twitter_view = findViewById(R.id.twitter_view);
        instragram_layout = findViewById(R.id.instragram_layout);
        fb_layout = findViewById(R.id.fb_layout);
        twitter_layout = findViewById(R.id.twitter_layout);
        email_id_support.setOnClickListener(this);
        instragram_layout.setOnClickListener(this);
        fb_layout.setOnClickListener(this);
        twitter_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; the final case lacks a break, which has no effect
        // because it is last.
        switch (view.getId()) {
            case R.id.email_id_support:
                BrowseEmail();
                break;
            case R.id.instragram_layout:
                Browse(instragram_view.getText().toString());
                break;
            case R.id.fb_layout:
                Browse(fb_view.getText().toString());
                break;
            case R.id.twitter_layout:
                Browse(twitter_view.getText().toString());
        }
    }

    public void BrowseEmail() {
        try {
            // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the
            // resolveActivity check skips starting it when none is installed.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + support_view.getText().toString())); // only email app
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void Browse(String url) {
        try {
            // If no app can open the URI, startActivity throws; the exception is only printed, so
            // the screen stays open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
