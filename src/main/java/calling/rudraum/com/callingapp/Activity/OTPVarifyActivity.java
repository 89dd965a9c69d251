/*
 * Checks the code the user types against Firebase phone auth, then registers the verified code
 * with the server and routes the user on. On submit it takes the verification ID that a codeSent
 * callback stored in SaveData, pairs it with the value from the Pinview, and signs in with
 * FirebaseAuth; only a successful sign-in leads to insertOTPapi. The server reply's showpin picks
 * the next screen: 1 opens EnterPinActivity, while 0 marks SaveData with setOTL and opens
 * Home1Activity. Resend asks Firebase for a new code for the stored mobile number, and this
 * screen's own callback overwrites the stored verification ID.
 */
package calling.rudraum.com.callingapp.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.OtherActivity.EnterPinActivity;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import com.goodiebag.pinview.Pinview;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTPVarifyActivity extends AppCompatActivity implements TextWatcher {
    Button otp_sumbit;
    SaveData saveData;
    ProgressDialog pd;
    //Firebase
    FirebaseAuth auth;
    Pinview pinview1;
    TextView resend_otp;
    String newNumber,getNumber;
    /**
     * otpValue holds the code typed in the Pinview; it stays null until the Pinview reports
     * entered data, and while null it blocks submit.
     */
    String varificationCode,otpValue;
    String mVerificationId;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    String userId;
    String code,MobileNo;
    int showpin;
    String pin,loginStatus;
    AlertDialog spotsDialog;
    String getOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);
        initlizedParameter();
        //Firebase
        auth = FirebaseAuth.getInstance();
        newNumber=getIntent().getStringExtra("Number");
        Log.e("newNumber",".."+newNumber);
        // saveData is created only here, after initlizedParameter, so initlizedParameter must not
        // use it.
        saveData=new SaveData(OTPVarifyActivity.this);

       // Server user id and prefixed number, which LoginActivity saves through setUserId before
       // starting this screen; getNumber is the value that both resend and insertOTPapi send.
       userId=saveData.getUserDetails().getUserId();
       MobileNo=saveData.getUserDetails().getMobileNo();
        getNumber=saveData.getUserDetails().getMobileNo();
        // On varificationCode call method and pass code paramerter and signInWithPhone();
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("onVerificationFailed",".."+e.toString()+"..");
                Toast.makeText(OTPVarifyActivity.this, "Verification Code Failed.", Toast.LENGTH_SHORT).show();
            }
            // Handled the same way as the login screen's callback. The new ID replaces the stored
            // one, so a submit after a resend pairs the code with the newest request.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationId, token);
                varificationCode=verificationId;
                saveData.setOTP(varificationCode);
                Log.e("varificatio..OTP..**",".."+varificationCode+"..");
                Toast.makeText(OTPVarifyActivity.this, "Verification Code Send.", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            }
        };

        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utility.haveNetworkConnection(OTPVarifyActivity.this))
                {
                    Log.e("number..**..",".."+getNumber+"..");
                    // Uses the Activity overload, which ties the callbacks to this screen's
                    // lifecycle, with the same 60-second timeout as the first request.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(
                            getNumber,
                            60,
                            TimeUnit.SECONDS,
                            OTPVarifyActivity.this,
                            mCallback);
                }
                else { Toast.makeText(OTPVarifyActivity.this,"Please check internet connection",Toast.LENGTH_SHORT).show();}
            }
        });
        pinview1.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                Log.e("pinview.getValue()","****");
                // Keeps the latest entered value; submit and insertOTPapi read this field, not the
                // Pinview.
                otpValue=pinview.getValue();
            }
        });

        otp_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.haveNetworkConnection(OTPVarifyActivity.this))
                {
                    // Holds the verification ID stored by a codeSent callback through setOTP,
                    // which getCredential needs as its first argument.
                    String getOtp=saveData.getotp();
                    Log.e("getOtp",".."+getOtp+"..");
                    // Proceeds only with a non-empty stored ID and a non-null typed code;
                    // otherwise it toasts "Wrong Otp" without contacting Firebase.
                    if(!getOtp.equalsIgnoreCase("") && otpValue != null) {
                        if (getOtp != null) {

                            // Each failure path in signInWithPhone and insertOTPapi dismisses this
                            // dialog.
                            spotsDialog = new SpotsDialog.Builder().setContext(OTPVarifyActivity.this).build();
                            spotsDialog.setMessage("Loading....");
                            spotsDialog.show();
                            verifywithphonenumber(getOtp, otpValue);
                        }
                    }
                    else {Toast.makeText(OTPVarifyActivity.this,"Wrong Otp",Toast.LENGTH_SHORT).show();}
                }
                else {Toast.makeText(OTPVarifyActivity.this,"Please check internet connection",Toast.LENGTH_SHORT).show();}

            }
        });
    }


    /**
     * Builds a credential from the verification ID and the typed code and signs in with it; e.g.
     * verifywithphonenumber(id, "123456") checks 123456 against the code Firebase sent for that
     * id.
     */
    public  void verifywithphonenumber(String code,String otpNumber)
    {
        signInWithPhone(PhoneAuthProvider.getCredential(code,otpNumber));

    }

    /**
     * Only a successful sign-in calls insertOTPapi, with the stored user id, the typed code and
     * the stored number. A failed one dismisses the dialog and toasts, so the user can retype and
     * submit again.
     */
    public void signInWithPhone(PhoneAuthCredential phoneAuthCredential) {
        auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful())
                {

                   insertOTPapi(userId,otpValue,getNumber);
                    Toast.makeText(OTPVarifyActivity.this, "Otp Matched Successfully..."  , Toast.LENGTH_SHORT).show();
                } else {
                    spotsDialog.dismiss();
                    Toast.makeText(OTPVarifyActivity.this,"Wrong OTP..",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Binds only the three views this screen's listeners use.
     */
    public void initlizedParameter(){
        otp_sumbit=findViewById(R.id.otp_sumbit);
        pinview1=findViewById(R.id.pinview1);
        resend_otp=findViewById(R.id.resend_otp);


    }
    /**
     * Posts user_id, otp, mobile and imi (the device ID plus "CallingApp", built as at login) and
     * routes on the reply. Without READ_PHONE_STATE it dismisses the dialog, requests the
     * permission with code 1 and returns, so the post waits for another submit, which signs in
     * again first.
     */
    public void insertOTPapi(String userId,String OTP,String mobile){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(OTPVarifyActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            spotsDialog.dismiss();
            ActivityCompat.requestPermissions(OTPVarifyActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }
        String imei =telephonyManager.getDeviceId()+"CallingApp";

        Log.e("userId",".OTP..."+userId+"...");
        Log.e("otp",".OTP...****...");
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("user_id",userId);
        postParam.put("otp",OTP);
        postParam.put("mobile",mobile);
        postParam.put("imi",imei);
        String url="https://api.callingapp.example/api/callnew/slim/public/insertotp";
        new PostHttp(url,postParam,new Responsable() {
            @Override
            public void done(String apiResult) {
                try {
                    Log.e("In OTP Activity reply",".."+apiResult+"..***************************");
                    // A null result toasts. A missing status, message, data or item key throws
                    // JSONException, which the catch below handles by dismissing the dialog.
                    if(apiResult==null){spotsDialog.dismiss();Toast.makeText(OTPVarifyActivity.this,"Please try again letter",Toast.LENGTH_SHORT).show();}
                    else
                    {
                        JSONObject jsonObject = new JSONObject(apiResult);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("200")) {
                            // showpin arrives as a string and is parsed to an int, e.g. "1" gives
                            // 1.
                            showpin =Integer.parseInt(jsonObject.getString("showpin"));
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each item's credit is saved in turn, so with several items the last
                            // one's credit remains as the call balance; pin also ends with the
                            // last item's value.
                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject dataList = data.getJSONObject(i);
                                pin=dataList.getString("pin");
                                String  id =dataList.getString("id");
                                String  mobile =dataList.getString("mobile");
                                String  imi =dataList.getString("imi");
                                String  key =dataList.getString("key");
                                String  credit =dataList.getString("credit");
                                String  activate =dataList.getString("activate");
                                String  userloginstatus =dataList.getString("userloginstatus");
                                String OTPV =dataList.getString("pin");
                                Log.e("Login","id...**"+id+"....");
                                Log.e("Login","mobile...**"+mobile+"....");
                                Log.e("Login","imi...**"+imi+"....");
                                Log.e("Login","key...**"+key+"....");
                                Log.e("Login","credit...**"+credit+"....");
                                Log.e("Login","userloginstatus...**"+userloginstatus+"....");
                                Log.e("Login","OTPV...**"+credit+"....");
                                Log.e("Login","OTPV...**"+credit+"....");
                                Log.e("Login","OTPV...**"+credit+"....");
                                saveData.setCallBlance(credit);
                            }
                            // 1 opens EnterPinActivity; 0 first calls setOTL and then opens
                            // Home1Activity; any other value starts neither screen.
                            if(showpin ==1){
                                Log.e("Login","Login..TOp.**");
                                Intent intent = new Intent(OTPVarifyActivity.this, EnterPinActivity.class);
                                startActivity(intent);
                            }
                            else  if(showpin==0)
                                {
                                    Log.e("OTP","Registration...**");
                                    saveData.setOTL();
                                    Intent intent = new Intent(OTPVarifyActivity.this, Home1Activity.class);
                                    startActivity(intent);
                                }
                        }else{
                           spotsDialog.dismiss();
                            Toast.makeText(OTPVarifyActivity.this,message, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }).execute();

    }

    /**
     * Unlike the login screen's finishAffinity, this ends only this screen, returning to the
     * activity that started it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
