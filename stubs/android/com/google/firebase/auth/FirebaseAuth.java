// Stand-in for Firebase Auth (not served here): phone sign-in checked against the codes PhoneAuthProvider "sent".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The returned task is already complete: it succeeds only when the credential's code is the
     * one sent under its verification id, and fails with FirebaseAuthInvalidCredentialsException
     * otherwise (unknown or null id included).
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (credential != null && PhoneAuthProvider.isSentCode(credential.verificationId, credential.smsCode)) {
            source.setResult(new AuthResult() {
            });
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException("Unknown verification id or wrong code"));
        }
        return source.getTask();
    }
}
