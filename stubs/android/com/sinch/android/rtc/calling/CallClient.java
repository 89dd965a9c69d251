// Stand-in for the Sinch calling SDK (not served here): places simulated calls to phone numbers.
package com.sinch.android.rtc.calling;

import android.util.Log;

import java.util.function.BooleanSupplier;

public class CallClient {
    private static final String TAG = "CallClient";

    private final BooleanSupplier clientStarted;

    /**
     * clientStarted tells whether the owning SinchClient has been started.
     */
    public CallClient(BooleanSupplier clientStarted) {
        this.clientStarted = clientStarted;
    }

    /**
     * Returns a new live Call. Throws IllegalStateException when the SinchClient is not started.
     */
    public Call callPhoneNumber(String phoneNumber) {
        if (!clientStarted.getAsBoolean()) {
            throw new IllegalStateException("SinchClient not started");
        }
        Log.i(TAG, "Calling " + phoneNumber + " (stand-in: connects after " + Call.CONNECT_DELAY_MS + " ms)");
        return new Call();
    }
}
