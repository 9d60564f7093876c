// Plain stand-in for Google Sign-In's sign-in screen (com.google.android.gms:play-services-auth, not
// served by Maven Central): with no account picker to show, it signs in the first Google account of
// the device (or a fixed local one), grants the requested scopes, stores the account and returns it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class SignInHubActivity extends Activity {
    public static final String DEFAULT_ACCOUNT = "mypet@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        String email = accounts.length > 0 ? accounts[0].name : DEFAULT_ACCOUNT;
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES);
        if (scopes == null) {
            scopes = new ArrayList<>();
        }
        GoogleSignIn.save(this, email, scopes);
        setResult(RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, scopes));
        finish();
    }
}
