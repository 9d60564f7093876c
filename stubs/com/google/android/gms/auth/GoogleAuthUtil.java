// Plain stand-in for GoogleAuthUtil (com.google.android.gms:play-services-auth-base, not served by
// Maven Central), which GoogleAccountCredential asks for its OAuth token: it hands out a local
// token for the signed-in account, which the Drive replacement server takes.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account selected");
        }
        return "stand-in-token:" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
