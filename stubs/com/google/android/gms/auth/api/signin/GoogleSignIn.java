// Plain stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms:play-services-auth, not
// served by Maven Central). The signed-in account (its email and granted scopes) is kept in a small
// preferences file; the sign-in screen is the stand-in SignInHubActivity.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_SCOPES = "scopes";
    private static final String PREFS = "stand_in_google_sign_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String email = prefs.getString(EXTRA_EMAIL, null);
        // The account is rebuilt only from the email and scopes kept in this app's preferences, so
        // it has no id, display name or tokens, unlike the one Google Sign-In returns.
        return email == null ? null : account(email, prefs.getStringSet(EXTRA_SCOPES, new HashSet<String>()));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getRequestedScopes().containsAll(Arrays.asList(scopes));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            // A missing result fails the task with IllegalStateException here; Google Sign-In
            // fails it with an ApiException.
            return Tasks.forException(new IllegalStateException("sign-in result has no account"));
        }
        return Tasks.forResult(account(email, data.getStringArrayListExtra(EXTRA_SCOPES)));
    }

    static void save(Context context, String email, Collection<String> scopes) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(EXTRA_EMAIL, email)
                .putStringSet(EXTRA_SCOPES, new HashSet<>(scopes))
                .commit();
    }

    static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static GoogleSignInAccount account(String email, Collection<String> scopeUris) {
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        if (scopeUris != null) {
            for (String uri : scopeUris) {
                account.requestExtraScopes(new Scope(uri));
            }
        }
        return account;
    }
}
