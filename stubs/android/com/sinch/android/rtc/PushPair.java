// Stand-in for the Sinch calling SDK (not served here): push payload handed to CallListener; never created here.
package com.sinch.android.rtc;

public interface PushPair {
}
