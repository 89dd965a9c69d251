// Stand-in for the Fabric SDK (not served here): accepts kits and only logs that crash reporting is a stand-in.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        Log.i(TAG, "Crash reporting is a stand-in: " + kits.length + " kit(s) accepted, no reports are sent");
        return new Fabric();
    }
}
