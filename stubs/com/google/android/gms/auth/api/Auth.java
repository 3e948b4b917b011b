package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Sign-In (play-services-auth; sign-in needs Play services, absent here). The
 * sign-in intent opens nothing; the result handed back signs in a local Google account: any
 * returned intent is a success whose ID token is its "idToken" extra (default "local-google"),
 * no intent (cancelled) a failure with status 12501.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    public static final class GoogleSignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
            }
            String token = data.getStringExtra("idToken");
            return new GoogleSignInResult(new GoogleSignInAccount(token == null ? "local-google" : token),
                    new Status(0, null));
        }

        public void signOut(GoogleApiClient client) {
        }
    }
}
