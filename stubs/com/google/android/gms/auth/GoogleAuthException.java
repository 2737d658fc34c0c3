/* Stand-in for Google Play services, a host program and sign-in service that is not rebuilt here. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
