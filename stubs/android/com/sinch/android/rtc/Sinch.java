// Stand-in for the Sinch calling SDK (not served here): entry point that hands out client builders.
package com.sinch.android.rtc;

public class Sinch {

    private Sinch() {
    }

    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}
