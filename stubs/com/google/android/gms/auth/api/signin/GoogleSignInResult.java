package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/** Stand-in for Google Sign-In's result (see com.google.android.gms.auth.api.Auth). */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    /**
     * Unlike Google Sign-In, success here depends on the account, not the status.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
