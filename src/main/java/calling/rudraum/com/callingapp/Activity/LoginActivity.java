/*
 * Lets a user log in by mobile number. A press of the login button checks the network and that the
 * number field isn't blank, then posts the number, the device ID and a login action to the server.
 * On a "200" status it stores the server's user id with the prefixed number in SaveData, opens
 * OTPVarifyActivity, and two seconds later asks Firebase phone auth to send a code to the same
 * number. mCallback receives the verification ID and writes it to SaveData, where the OTP screen
 * reads it on submit, so the two screens share that value only through SaveData. A missing
 * READ_PHONE_STATE grant stops the call and asks for the permission instead.
 */
package calling.rudraum.com.callingapp.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.LoginResponseClass;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{
    SaveData saveData;
    AlertDialog spotsDialog;
    EditText login_key, login_no;
    /**
     * Dialing prefix put in front of the typed number each time it is sent or stored; set to "+91"
     * in onCreate.
     */
    String Country_code;
    LinearLayout transprant_back,phone_layout,key_layout,progress_layout;
    Button login_button;
    TextView login_country_code,registration_activity,create_account;
    String userKey,mobileNo;
    //Firebase
    FirebaseAuth auth;
    /**
     * Firebase verification callbacks. Only onCodeSent acts, saving the verification ID through
     * saveData.setOTP so OTPVarifyActivity can build a credential from it.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    /**
     * Last verification ID from onCodeSent; the copy the OTP screen actually reads is the one kept
     * in SaveData.
     */
    String varificationCode;
    String getIMEINo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first: it creates saveData, which the reads below call into, and binds the
        // views that the listeners are attached to.
        initlizedParameter();
        //Firebase
        auth = FirebaseAuth.getInstance();
        // Cached stored values; the login request below builds its number from the text field, not
        // from these.
        getIMEINo=saveData.getIMEINO();
        userKey=saveData.getUserKey();
        mobileNo=saveData.getUserDetails().getMobileNo();
        Country_code="+91";

        getIntent();

        registration_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,RegistrationActivity.class));
            }
        });
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Only logs and toasts; no verification ID is saved, so the value in SaveData stays
            // whatever it was before.
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("onVerificationFailed",".."+e.toString()+"..");
                Toast.makeText(LoginActivity.this, "Verification Code Failed.", Toast.LENGTH_SHORT).show();
            }
            // Fires after the delayed request scheduled in loginApiCall, by which time
            // OTPVarifyActivity is already showing. This activity is not finished when that screen
            // starts, so this callback still saves the ID the OTP screen needs.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                varificationCode=verificationId;
                saveData.setOTP(varificationCode);
                Toast.makeText(LoginActivity.this, "Verification Code Send.", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            }
        };

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first; offline presses only toast and never validate or
                // call the server.
                if(Utility.haveNetworkConnection(LoginActivity.this))
                {
                    if(validateData()){
                        // A new dialog per press replaces the one built in initlizedParameter;
                        // each handled outcome of loginApiCall dismisses it.
                        spotsDialog=new SpotsDialog.Builder().setContext(LoginActivity.this).build();
                        spotsDialog.setMessage("Loading....");
                        spotsDialog.show();
                        Log.e("LCC",".."+Country_code+login_no.getText().toString()+"..");
                        // The number sent is the prefix plus the raw field text, e.g. a typed
                        // 5550001111 becomes +915550001111. Only blankness is checked, so spaces
                        // around the digits are sent as typed.
                        loginApiCall(Country_code+login_no.getText().toString());
                    }
                }
                else { Toast.makeText(LoginActivity.this,"Please check internet connection",Toast.LENGTH_SHORT).show();}
            }
        });
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }
    /**
     * Binds the views the listeners use and creates saveData plus a placeholder dialog, so
     * spotsDialog is not null before the first press.
     */
    public void initlizedParameter() {
        registration_activity=findViewById(R.id.registration_activity);
        saveData=new SaveData(LoginActivity.this);
        transprant_back = findViewById(R.id.transprant_back);
        login_button = findViewById(R.id.login_button);
        login_no = findViewById(R.id.login_number);
        phone_layout = findViewById(R.id.phone_layout);
        progress_layout = findViewById(R.id.progress_layout);
        login_country_code = findViewById(R.id.login_country_code);
        spotsDialog = new SpotsDialog.Builder().setContext(LoginActivity.this).build();
    }
    /**
     * finishAffinity closes this activity and every activity below it with the same affinity, so
     * back from login leaves the app's task rather than returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }
    /**
     * Sets an error on the field and returns false only when the number is empty after trimming;
     * e.g. "   " fails and "12" passes.
     */
    private Boolean validateData() {
        boolean valid = true;

        Log.e("reg_number REG", ".." + login_no.length() + "..");
        if (login_no.getText().toString().trim().isEmpty()) {
            login_no.setError("Please Enter Valid Mobile No");
            valid = false;

        }
        return valid;

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("In On REsume","...........*********************>>>>>>>>>>>>>>>>>>>");
    }
    /**
     * Posts mobile, imi (the device ID with "CallingApp" appended) and action=login, then handles
     * the reply in done. Without READ_PHONE_STATE it dismisses the dialog, requests the permission
     * with code 1 and returns; nothing here resumes after the grant, so another press of login
     * starts it again.
     */
    public void loginApiCall(String mobileNumber) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            spotsDialog.dismiss();
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }

        String imei =telephonyManager.getDeviceId()+"CallingApp";
        Log.e("Registr Key",".imei..."+imei+"..");

        Log.e("imei","IN LA.."+imei+"..");
        Log.e("mobileNo","IN RK.."+mobileNumber+"..");
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("mobile",mobileNumber);
        postParam.put("imi",imei);
        postParam.put("action","login");
        String url="https://api.callingapp.example/api/callnew/slim/public/loginAndRegistration";
        new PostHttp(url,postParam,new Responsable() {
            @Override
            public void done(String apiResult) {
                try {
                    // A null result gets a retry toast; a missing status or message key throws
                    // JSONException, which the catch turns into a dismiss with no toast.
                    if(apiResult==null){spotsDialog.dismiss();Toast.makeText(LoginActivity.this,"Please try again letter",Toast.LENGTH_SHORT).show();}
                    else
                    {
                        JSONObject jsonObject = new JSONObject(apiResult);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        Log.e("message LA",".."+message+"..");
                        // Status is compared as text with equalsIgnoreCase; any other value goes
                        // to the else branch, which toasts the server's message.
                        if (status.equalsIgnoreCase("200"))
                        {
                            String  id =jsonObject.getString("id");
                            // Credit is only logged here; the OTP screen stores the balance from
                            // its own reply.
                            String  credit =jsonObject.getString("Credit");
                            Log.e("Login Id **..",".."+id+"..*********************...");
                            Log.e("Login Credit **..",".."+credit+"..*********************...");
                            // Stores the server id with the prefixed number before the OTP screen
                            // opens, since that screen reads its user id and mobile from SaveData
                            // in onCreate.
                            saveData.setUserId(new LoginResponseClass(id,(Country_code+login_no.getText().toString())));
                            spotsDialog.dismiss();
                            Log.e("registraionApiCall","...");
                            // Request the verification code after a short delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 2000 ms after the reply and reads the field again at
                                    // that moment. The 60-second timeout and the main-thread
                                    // executor set how long Firebase waits and where mCallback
                                    // runs.
                                    spotsDialog.dismiss();
                                    String number =(Country_code+login_no.getText().toString());
                                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                            number,
                                            60,
                                            TimeUnit.SECONDS,
                                            TaskExecutors.MAIN_THREAD,
                                            mCallback);

                                }
                            }, 2000);

                            // Started at once, before the delayed request fires, so the OTP screen
                            // opens before any verification ID from this request is in SaveData;
                            // its submit depends on onCodeSent having run first.
                            Intent intent = new Intent(LoginActivity.this, OTPVarifyActivity.class);
                            startActivity(intent);
                            Toast.makeText(LoginActivity.this, message , Toast.LENGTH_SHORT).show();

                        }
                        else{
                            spotsDialog.dismiss();
                            Toast.makeText(LoginActivity.this,message, Toast.LENGTH_SHORT).show();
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
