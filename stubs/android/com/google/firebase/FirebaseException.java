// Stand-in for Firebase (not served here): base class of the Firebase errors the app receives.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
