/*
 * Runs when the Firebase instance-ID token changes, fetching the new token from
 * FirebaseInstanceId, logging it and passing it to sendRegistrationToServer.
 */
package calling.rudraum.com.callingapp.FireBase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService  extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        Log.e("In ", "MyFirebaseInstanceIDService..**.");
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
    }

}
