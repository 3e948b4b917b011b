package com.google.firebase.auth;

/** Stand-in for Firebase Auth's credential (see {@link FirebaseAuth}): a provider and its token. */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
