/*
 * Starts one shared Sinch client per process for the stored user's mobile number, then shows the
 * dial screen with country code, number and balance. Taps on the seven views route through onClick
 * to the other screens or to logout, which clears stored data and restarts at login in a fresh
 * task. call() checks the number and the network, prefixes the country code unless the h_number
 * extra is "no", and passes the result to the call screen as CallerNumber.
 */
package calling.rudraum.com.callingapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.OtherActivity.CallHistoryActivity;
import calling.rudraum.com.callingapp.OtherActivity.CallScreenActivity;
import calling.rudraum.com.callingapp.OtherActivity.ContactListActivity;
import calling.rudraum.com.callingapp.OtherActivity.ContactUsActivity;
import calling.rudraum.com.callingapp.OtherActivity.FlagPickerActivity;
import calling.rudraum.com.callingapp.OtherActivity.PayUMoneyFromActivity;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;

/**
 * Home screen: dial a number with a country code, and the ways to contacts, call history,
 * payment, contact us and log out. Lists send it a number (extra Number; h_number "no" when the
 * number already carries its code) or a country code (extra Country_code).
 */
public class Home1Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the client outlives this activity and every later visit to the screen reuses it.
     */
    public static SinchClient sinchClient;
    SaveData saveData;
    TextView home_country_code, home_balance;
    EditText home_number;
    String Country_code, hNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home1);
        saveData = new SaveData(this);
        // Built and started only when no client exists yet, so stored user details must be present
        // the first time this screen opens in the process.
        if (sinchClient == null) {
            sinchClient = Sinch.getSinchClientBuilder().context(getApplicationContext())
                    .userId(saveData.getUserDetails().getMobileNo()).build();
            sinchClient.start();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_home);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        home_country_code = findViewById(R.id.home_country_code);
        home_number = findViewById(R.id.home_number);
        home_balance = findViewById(R.id.home_balance);

        // Without the extra the code falls back to +91; when the picker sends +1, the label shows
        // +1 instead.
        Country_code = getIntent().getStringExtra("Country_code");
        if (Country_code == null) {
            Country_code = "+91";
        }
        home_country_code.setText(Country_code);
        // A missing Number extra sets null, which leaves the field empty.
        home_number.setText(getIntent().getStringExtra("Number"));
        hNumber = getIntent().getStringExtra("h_number");

        // All seven views share this one listener, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.home_country_code, R.id.home_call, R.id.home_contacts, R.id.home_history,
                R.id.home_payment, R.id.home_contact_us, R.id.home_logout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so a balance changed on another screen shows each
        // time this one returns to the front.
        home_balance.setText("Balance: " + saveData.getBlance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_country_code:
                startActivity(new Intent(this, FlagPickerActivity.class).putExtra("activity", "home_activity"));
                break;
            case R.id.home_call:
                call();
                break;
            case R.id.home_contacts:
                startActivity(new Intent(this, ContactListActivity.class));
                break;
            case R.id.home_history:
                startActivity(new Intent(this, CallHistoryActivity.class));
                break;
            case R.id.home_payment:
                startActivity(new Intent(this, PayUMoneyFromActivity.class));
                break;
            case R.id.home_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.home_logout:
                // Stored data is cleared before login starts, and NEW_TASK with CLEAR_TASK drops
                // this screen and the whole back stack, so Back cannot return here.
                saveData.clearOTL();
                startActivity(new Intent(this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }

    /**
     * The input is trimmed; an empty number gets a field error and a missing network gets a toast,
     * and in both cases no call starts.
     */
    public void call() {
        String number = home_number.getText().toString().trim();
        if (number.isEmpty()) {
            home_number.setError("Please Enter Valid Mobile No");
        } else if (!Utility.haveNetworkConnection(this)) {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {
            // numbers from the call history already carry their country code
            String callerNumber = "no".equalsIgnoreCase(hNumber) ? number : Country_code + number;
            startActivity(new Intent(this, CallScreenActivity.class).putExtra("CallerNumber", callerNumber));
        }
    }
}
