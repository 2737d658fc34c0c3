/* Stand-in for Google Play services, a host program and sign-in service that is not rebuilt here. */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

/**
 * Grants no token: every request for one needs the user's consent first, so no request leaves
 * the machine.
 */
public class GoogleAuthUtil {
    public static final String CONSENT_ACTION = "com.google.android.gms.auth.CONSENT";

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        Intent consent = new Intent(CONSENT_ACTION)
                .putExtra("accountName", accountName)
                .putExtra("scope", scope);
        // Unlike Play services, which returns a token after consent, every call throws.
        throw new UserRecoverableAuthException("NeedPermission", consent);
    }

    public static void clearToken(Context context, String token) {
        // No token is ever granted, so there is none to clear.
    }
}
