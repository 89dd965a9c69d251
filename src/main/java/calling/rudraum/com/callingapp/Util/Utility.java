/*
 * Reports whether any Wi-Fi or mobile network is currently connected, scanning every network the
 * ConnectivityManager lists.
 */
package calling.rudraum.com.callingapp.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {


    public static boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, this empty default skips the loop and the method yields
        // false.
        NetworkInfo[] netInfo =  new NetworkInfo[0];
        if (cm != null) {
            netInfo = cm.getAllNetworkInfo();
        }
        for (NetworkInfo ni : netInfo) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        // Networks of any other type, such as Ethernet, are ignored, so a device connected only
        // that way gets false.
        return haveConnectedWifi || haveConnectedMobile;
    }

}
