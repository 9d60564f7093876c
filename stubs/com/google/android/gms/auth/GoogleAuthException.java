// Plain stand-in for GoogleAuthException (com.google.android.gms:play-services-auth-base, not served
// by Maven Central), named in GoogleAccountCredential's signatures.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
