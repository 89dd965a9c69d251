// Stand-in for the Sinch calling SDK (not served here): details of a Call, here only its end cause.
package com.sinch.android.rtc.calling;

public class CallDetails {
    private CallEndCause endCause = CallEndCause.NONE;

    CallDetails() {
    }

    public CallEndCause getEndCause() {
        return endCause;
    }

    void setEndCause(CallEndCause endCause) {
        this.endCause = endCause;
    }
}
