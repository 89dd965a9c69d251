// Stand-in for Firebase Auth (not served here): phone verification that logs the SMS instead of sending it.
package com.google.firebase.auth;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+[0-9]{7,15}");
    private static final SecureRandom RANDOM = new SecureRandom();
    // verification id -> code sent under it, for the life of the process
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Callbacks bound to an activity: they are dropped if the activity has stopped by the time
     * they are delivered on the main thread.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        verifyPhoneNumber(phoneNumber, timeout, unit, command -> handler.post(() -> {
            if (!(activity instanceof LifecycleOwner)
                    || ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                command.run();
            }
        }), callbacks);
    }

    /**
     * A number that is not "+" and 7 to 15 digits gets onVerificationFailed. Otherwise a 6-digit
     * code is kept under a new verification id, the SMS is written to the log as
     * "SMS to NUMBER: verification code NNNNNN" (tag PhoneAuthProvider), and onCodeSent follows.
     * Both callbacks run on the executor; timeout and unit are not used.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !PHONE_NUMBER.matcher(phoneNumber).matches()) {
            FirebaseException error = new FirebaseAuthInvalidCredentialsException("Invalid phone number: " + phoneNumber);
            executor.execute(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        SENT_CODES.put(verificationId, code);
        Log.i(TAG, "SMS to " + phoneNumber + ": verification code " + code);
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static boolean isSentCode(String verificationId, String smsCode) {
        String sent = verificationId == null ? null : SENT_CODES.get(verificationId);
        return sent != null && sent.equals(smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
