// Stand-in for the Sinch calling SDK (not served here): a simulated call that rings, connects after a delay and can be hung up.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * All listener calls are posted to the main looper. A new call posts onCallProgressing at once and
 * onCallEstablished after CONNECT_DELAY_MS; hangup() cancels the pending connect and posts
 * onCallEnded once. Meant to be used from the main thread.
 */
public class Call {
    public static final long CONNECT_DELAY_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CallListener> listeners = new ArrayList<>();
    private final CallDetails details = new CallDetails();
    private boolean established;
    private boolean ended;

    private final Runnable connect = () -> {
        established = true;
        for (CallListener listener : new ArrayList<>(listeners)) {
            listener.onCallEstablished(this);
        }
    };

    Call() {
        handler.post(() -> {
            for (CallListener listener : new ArrayList<>(listeners)) {
                listener.onCallProgressing(this);
            }
        });
        handler.postDelayed(connect, CONNECT_DELAY_MS);
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    /**
     * The end cause stays NONE while the call is live.
     */
    public CallDetails getDetails() {
        return details;
    }

    /**
     * Ends the call: HUNG_UP once established, CANCELED before. A second hangup does nothing.
     */
    public void hangup() {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(connect);
        details.setEndCause(established ? CallEndCause.HUNG_UP : CallEndCause.CANCELED);
        handler.post(() -> {
            for (CallListener listener : new ArrayList<>(listeners)) {
                listener.onCallEnded(this);
            }
        });
    }
}
