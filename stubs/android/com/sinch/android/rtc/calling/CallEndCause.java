// Stand-in for the Sinch calling SDK (not served here): why a call ended (NONE while it is live).
package com.sinch.android.rtc.calling;

public enum CallEndCause {
    NONE,
    HUNG_UP,
    CANCELED
}
