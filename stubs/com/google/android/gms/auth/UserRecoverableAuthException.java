/* Stand-in for Google Play services, a host program and sign-in service that is not rebuilt here. */
package com.google.android.gms.auth;

import android.content.Intent;

/** The user can resolve it in the screen that getIntent starts. */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
