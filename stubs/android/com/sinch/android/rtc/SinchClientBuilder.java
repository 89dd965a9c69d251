// Stand-in for the Sinch calling SDK (not served here): builder for a SinchClient.
package com.sinch.android.rtc;

import android.content.Context;

public class SinchClientBuilder {
    private String userId;

    SinchClientBuilder() {
    }

    /**
     * Accepted for the caller's sake; the stand-in needs no context.
     */
    public SinchClientBuilder context(Context context) {
        return this;
    }

    public SinchClientBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    public SinchClient build() {
        return new SinchClient(userId);
    }
}
