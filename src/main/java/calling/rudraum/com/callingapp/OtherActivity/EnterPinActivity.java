/*
 * Shows a PIN entry screen and checks the PIN with a server for the stored user. Tapping confirm
 * checks the connection and that the PIN is not empty, then shows a loading dialog.
 * CheckPinDetails then posts the PIN, the stored mobile number and user id, and the device id with
 * "CallingApp" appended. On a status of "200" it calls saveData.setOTL() and opens Home1Activity;
 * on any other status it toasts the server message. The click handler creates the loading dialog
 * field before calling CheckPinDetails, because that method and its callback dismiss the dialog on
 * every path.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPinActivity extends AppCompatActivity {
    EditText text_piv;
    Button confirm_pin;
    String mobileNo;
    String user_id;
    AlertDialog spotsDialog;
    SaveData saveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);

        text_piv = findViewById(R.id.text_piv);
        confirm_pin = findViewById(R.id.confirm_pin);
        saveData = new SaveData(this);
        // The mobile number and user id are read once here and then sent unchanged with every PIN
        // check while this screen lives.
        mobileNo = saveData.getUserDetails().getMobileNo();
        user_id =saveData.getUserDetails().getUserId();
        confirm_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.haveNetworkConnection(EnterPinActivity.this)) {
                    // Only an empty field is rejected; any other text, even just spaces, goes to
                    // the server.
                    if (text_piv.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(EnterPinActivity.this, "Enter Valid Pin", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each tap builds a new dialog and stores it in spotsDialog.
                        // CheckPinDetails relies on that field being set, because it dismisses the
                        // dialog.
                        spotsDialog = new SpotsDialog.Builder().setContext(EnterPinActivity.this).build();
                        spotsDialog.setMessage("Loading....");
                        spotsDialog.show();
                        CheckPinDetails(text_piv.getText().toString(),mobileNo,user_id);
                    }
                } else {
                    Toast.makeText(EnterPinActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void CheckPinDetails(String piv, String mobileNo,String user_id) {
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // the device id needs READ_PHONE_STATE
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the dialog is closed and no request is sent. This class does
            // not override onRequestPermissionsResult, so the check runs only on a later tap of
            // confirm.
            spotsDialog.dismiss();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }
        // A device id of 123 would be sent as 123CallingApp.
        String imi = telephonyManager.getDeviceId()+"CallingApp";
        Log.e("Registr Key",".imei..."+imi+"..");
        Map<String, String> params = new HashMap<>();
        params.put("pin", piv);
        params.put("imi", imi);
        params.put("mobile",mobileNo );
        params.put("user_id",user_id );
        new PostHttp("https://api.example/api/callnew/slim/public/checkpin", params, new Responsable() {
            @Override
            public void done(String response) {
                try {
                    // A null response counts as a failed request and gets a retry toast.
                    if (response == null) {
                        spotsDialog.dismiss();
                        Toast.makeText(EnterPinActivity.this, "Please try again letter", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when status or message is missing. The
                        // catch below then closes the dialog without showing any toast.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        spotsDialog.dismiss();
                        if (status.equalsIgnoreCase("200")) {
                            Log.e("registraionApiCall", "...");
                            // setOTL runs before Home1Activity starts. This activity is not
                            // finished, so going back from the home screen returns here.
                            saveData.setOTL();
                            startActivity(new Intent(EnterPinActivity.this, Home1Activity.class));
                            Toast.makeText(EnterPinActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EnterPinActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }).execute();
    }

}
