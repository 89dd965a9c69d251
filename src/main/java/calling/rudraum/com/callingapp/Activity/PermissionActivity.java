/*
 * Asks at start for microphone, phone-state, call and contacts permissions, and closes itself once
 * all four are granted. onCreate requests every entry of PERMISSIONS with request code 1 when
 * hasPermissions finds any missing; otherwise it only logs the device ID. The grant result comes
 * back through onRequestPermissionsResult, which finishes the activity only if the check over all
 * four now passes.
 */
package calling.rudraum.com.callingapp.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import calling.rudraum.com.callingapp.R;

public class PermissionActivity extends AppCompatActivity {
    /**
     * PERMISSION_ALL is the request code sent with requestPermissions and must stay equal to the
     * case 1 label in onRequestPermissionsResult, or grants are never matched.
     */
    int PERMISSION_ALL = 1;boolean PermissionGranted=false;
    String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.READ_CONTACTS};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        if (!hasPermissions(PermissionActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(PermissionActivity.this, PERMISSIONS, PERMISSION_ALL);
        }
        else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Log.e("In Permission Activity",".."+telephonyManager.getDeviceId()+"..");
        }
    }
    /**
     * Returns false on the first permission not granted. Below API 23 (M), or with a null context
     * or array, it skips the loop and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reacts only to activity results with request code 1 and RESULT_OK; permission requests
     * report through onRequestPermissionsResult, not here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    Log.e("Permission Granted","...");
                     finish();
                 }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Rechecks all four permissions instead of reading grantResults, so it finishes only when
        // every one is granted. On a partial grant the screen stays open and makes no new request.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && hasPermissions(PermissionActivity.this, PERMISSIONS)) {
                    finish();
                }
                return;
            }
        }
    }
}
