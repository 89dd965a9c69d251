/*
 * Registers a phone number and key with a backend, then starts Firebase phone verification for the
 * same number. A button click first checks connectivity and that both fields are filled. It then
 * shows a loading dialog and calls registraionApiCall with the country code prefixed to the typed
 * number. When the reply's status is "200", the returned id and credit are saved through SaveData
 * and the OTP screen is opened. Two seconds later verifyPhoneNumber runs with mCallback, whose
 * onCodeSent keeps the verification id. verifyVerificationCode pairs that id with an entered code
 * to build a credential, and signInWithPhoneAuthCredential signs in with it, opening the home
 * screen on success.
 */
package calling.rudraum.com.callingapp.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    SaveData saveData;
    TextView regis_country_code;
    /**
     * Built anew on each valid click. Every branch that registraionApiCall handles dismisses it:
     * the missing-permission return, a null result, either status outcome and a JSONException.
     */
    AlertDialog spotsDialog;
    EditText reg_number,reg_key;
    Button reg_button;



    /**
     * Set to "+91" in onCreate and prepended to the typed number, both for the backend request and
     * for the Firebase verification.
     */
    String Country_code;
    String enterkey ;
    String enternumber;
    FirebaseAuth auth;

    /**
     * Written only by onCodeSent. verifyVerificationCode pairs it with the typed code to build the
     * credential, so it holds the id of the most recently sent code.
     */
    String varificationCode;
    ProgressDialog pd;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        initlizedData();


        // Used by signInWithPhoneAuthCredential to sign in with the credential built from the
        // code.
        auth=FirebaseAuth.getInstance();

        enterkey = reg_key.getText().toString();
        enternumber = reg_number.getText().toString();
        Country_code="+91";

        // onVerificationCompleted only logs, so an automatically detected SMS signs nobody in;
        // sign-in happens only through verifyVerificationCode.
        mCallback=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Log.e("In ...","VerificationCompleted..");
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(RegistrationActivity.this, "Verification Code Failed.", Toast.LENGTH_SHORT).show();
                Log.e("VerificationFailed","..".concat(e+"..") );

            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                // The id is kept in the field for verifyVerificationCode and also persisted
                // through SaveData.setOTP.
                varificationCode=s;
                saveData.setOTP(varificationCode);

                Log.e("varificationCode","..".concat(varificationCode+".."));

                Toast.makeText(RegistrationActivity.this, "Verification Code Send.", Toast.LENGTH_SHORT).show();


            }
        };

        Log.e("In RegistrationActivity","..");

        reg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before validation, so an offline click only shows a
                // toast and leaves field errors unset.
                if (Utility.haveNetworkConnection(RegistrationActivity.this)) {
                    if (validateData()) {

                        spotsDialog = new SpotsDialog.Builder()
                                .setContext(RegistrationActivity.this)

                                .build();
                        spotsDialog.setMessage("Loading....");
                        spotsDialog.show();

                        // For example, "+91" plus a typed "9876543210" gives "+919876543210" as
                        // the mobile parameter; the key is sent as typed, untrimmed.
                        registraionApiCall(Country_code+reg_number.getText().toString(), reg_key.getText().toString());
                    }

                } else {
                    Toast.makeText(RegistrationActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    //For verify the verificationCode enter by User
    private void verifyVerificationCode(String otp) {
        Log.e("In ...","verifyVerificationCode..");

        // Not cancelable, so the user cannot dismiss it while the sign-in call is pending.
        pd=new ProgressDialog(this);
        pd.setTitle("Verifying OTP");
        pd.setMessage("Please Wait Verifying otp…");
        pd.setCancelable(false);
        pd.show();

        Log.e("varificationCode","...." + varificationCode);
        //creating the credential
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(varificationCode, otp);

        //signing the user
        signInWithPhoneAuthCredential(credential);
    }


    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        pd.show();
                        if (task.isSuccessful()) {
                            Log.e("task.isSuccessful..","..........................");

                            Intent intent = new Intent(RegistrationActivity.this,Home1Activity.class);
                            startActivity(intent);

                        } else {
                            String message = "Somthing is wrong, we will fix it soon...";
                            // An invalid-credential exception means the typed code did not match;
                            // any other failure gets the generic message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                message = "Invalid code entered...";
                            }
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), message, Snackbar.LENGTH_LONG);
                            // The action's listener does nothing itself; tapping a Snackbar action
                            // dismisses the Snackbar.
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            snackbar.show();
                        }
                    }
                });
    }

    public void initlizedData()
    {
        regis_country_code = findViewById(R.id.regis_country_code);
        reg_number = findViewById(R.id.reg_number);
        reg_key = findViewById(R.id.reg_key);
        reg_button = findViewById(R.id.reg_button);
        regis_country_code = findViewById(R.id.regis_country_code);
        saveData = new SaveData(RegistrationActivity.this);
    }

    private Boolean validateData() {
        Boolean valid = true;
        Log.e("reg_number REG","..".concat(reg_number.length()+".."));
            // The key is checked only in the else branch, so when the number is empty only the
            // number field shows an error. Whitespace-only input counts as empty.
            if (reg_number.getText().toString().trim().isEmpty()) {
                reg_number.setError("Please Enter Valid Mobile No");
                valid = false;
            }
            else if(reg_key.getText().toString().trim().isEmpty()){
                valid=false;
                reg_key.setError("Please Enter Valid Key");

            }

            return valid;
    }
    public void registraionApiCall(String mobile, final String key) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the loading dialog is closed and the method returns silently,
        // with no request sent and no message shown.
        if (ActivityCompat.checkSelfPermission(RegistrationActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (spotsDialog != null) {
                spotsDialog.dismiss();
            }
            return;
        }
        // device id tagged with the app name, sent as the "imi" parameter
        String imei = telephonyManager.getDeviceId()+"CallingApp";
        Log.e("key","IN RA..");
        Log.e("imei","IN Ra.."+imei+"..");
        Log.e("mobile","IN RA.."+mobile+"..");


        // These four entries form the POST body. PostHttp delivers the reply text to done(), and a
        // null reply is treated as a failure below.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("key",key);
        params.put("imi",imei);
        params.put("action", "registration");
        new PostHttp("https://backend.example/api/callnew/slim/public/loginAndRegistration", params, new Responsable() {
            @Override
            public void done(String result) {

                try {
                    if (result == null) {
                        spotsDialog.dismiss();
                        Toast.makeText(RegistrationActivity.this, "Please try again letter", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject res_json = new JSONObject(result);
                        // getString throws JSONException when a key is missing, which lands in the
                        // catch below. The status is compared as the string "200".
                        String status=res_json.getString("status");
                        String message=res_json.getString("message");
                        if(status.equalsIgnoreCase("200")){

                            // The id and "Credit" keys are read only on success; a reply lacking
                            // either goes to the catch without showing a toast.
                            String id = res_json.getString("id");
                            String credit = res_json.getString("Credit");
                            Log.e("REg Id **..", "..".concat(id+"..*********************..."));
                            Log.e("Reg Credit **..", "..".concat(credit+"..*********************..."));

                            // The stored number is the full one with the country code, matching
                            // what was sent to the backend.
                            saveData.setUserId(new LoginResponseClass(id, Country_code+reg_number.getText().toString()));
                            saveData.setCallBlance(credit);
                            Log.e("Registration Api call","...");

                            Handler handler = new Handler();
                            // The 60-second timeout bounds how long Firebase waits to auto-detect
                            // the SMS. The callback runs on the main thread, not bound to this
                            // activity, which the OTP screen started first has stopped by then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The number is read from the field again when the delayed
                                    // runnable fires, two seconds after the reply, not at the
                                    // moment the reply arrived.
                                    String fullNumber = Country_code+reg_number.getText().toString();
                                    PhoneAuthProvider.getInstance().verifyPhoneNumber(fullNumber, 60, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, mCallback);

                                }
                            }, 2000);


                            // The dialog is dismissed and the OTP screen is started right away,
                            // before the delayed verification request fires. This activity is not
                            // finished, so it stays on the back stack.
                            spotsDialog.dismiss();
                            Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_SHORT).show();


                            startActivity(new Intent(RegistrationActivity.this,OTPVarifyActivity.class));


                        }else{

                            spotsDialog.dismiss();
                            Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }} catch (JSONException e) {
                    // A malformed reply only closes the dialog and prints the stack trace; the
                    // user sees no message.
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }).execute();
    }


}
