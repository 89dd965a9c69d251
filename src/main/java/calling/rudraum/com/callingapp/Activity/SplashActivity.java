/*
 * Shows a splash screen, makes sure READ_PHONE_STATE is granted on Android 6.0 and later, then
 * after three seconds routes to the home or login screen depending on a flag from SaveData. When
 * the permission is missing, PermissionActivity is started for a result, and onActivityResult
 * routes on any result code for that request. If the permission is already granted, or the device
 * is older, routing starts at once. onRequestPermissionsResult also routes for request code 1 when
 * its first grant succeeds. The Handler field keeps the pending route so onDestroy can cancel it.
 */
package calling.rudraum.com.callingapp.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;

import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.R;

import com.crashlytics.android.Crashlytics;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {
     GoogleProgressBar mBar;
    LinearLayout progress_layout;
    AlertDialog spotsDialog;
    /**
     * The value 1 is used both for startActivityForResult and in the case 1 branch of
     * onRequestPermissionsResult.
     */
    int PERMISSION_ALL_REQUEST_CODE= 1;
    String[]PERMISSIONS={
            Manifest.permission.READ_PHONE_STATE,};

    SaveData saveData;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is initialized before the layout is set, so crashes during the rest of
        // startup are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash2);
        saveData = new SaveData(SplashActivity.this);


        progress_layout=findViewById(R.id.progress_layout);
    requestPermision();
    }
    public void requestPermision(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if(!hasPermissions(this,PERMISSIONS)){
                Intent intent=new Intent(this,PermissionActivity.class);
                startActivityForResult(intent,PERMISSION_ALL_REQUEST_CODE);
            }
            else{
                startTrueActivity();
            }
        }
        else{
            Log.e("In version code","else");

            startTrueActivity();
        }
    }
    /**
     * Returns true below Android 6.0, for a null context or array, and for an empty array.
     * Otherwise it returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PERMISSION_ALL_REQUEST_CODE) {
            // RESULT_OK only logs; routing happens either way, so a refused permission still leads
            // on, and RegistrationActivity then returns without sending its request.
            if (Activity.RESULT_OK == resultCode)
            {

                Log.e("Permission granted","..");
            }

            startTrueActivity();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:{
                // An empty grantResults array, as when the request is interrupted, leads to no
                // routing at all.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    // permission was granted
                    startTrueActivity();
                }
            }break;
            default:break;
        }
    }

    public void startTrueActivity(){
        Log.e("In startTrueActivity","..");
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the flag is true, the home screen opens and the splash finishes. Otherwise
                // the login screen opens with a "SetKey" extra of "Login" and the splash stays on
                // the back stack.
                if (saveData.getOTL()) {
                Log.e("In saveData.getOTL()","...if..");
                    startActivity(new Intent(SplashActivity.this, Home1Activity.class));
                    finish();
                } else {
                    Log.e("saveData.getOTL()",".Else.");
                    Intent loginActivity = new Intent(SplashActivity.this,LoginActivity.class);
                    loginActivity.putExtra("SetKey","Login");
                    startActivity(loginActivity);

                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that was left or rotated routes no more; a recreated one posts its own route.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
