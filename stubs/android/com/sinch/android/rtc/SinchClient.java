// Stand-in for the Sinch calling SDK (not served here): a client that places simulated calls once started.
package com.sinch.android.rtc;

import android.util.Log;

import com.sinch.android.rtc.calling.CallClient;

public class SinchClient {
    private static final String TAG = "SinchClient";

    private final String userId;
    private final CallClient callClient;
    private boolean started;

    SinchClient(String userId) {
        this.userId = userId;
        this.callClient = new CallClient(() -> started);
    }

    public void start() {
        started = true;
        Log.i(TAG, "Started for user " + userId + " (stand-in: calls are simulated, nothing is dialled)");
    }

    /**
     * Always the same CallClient; it refuses to place calls until start() has been called.
     */
    public CallClient getCallClient() {
        return callClient;
    }
}
