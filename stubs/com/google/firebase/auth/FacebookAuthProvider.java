package com.google.firebase.auth;

/** Stand-in for Firebase Auth's Facebook provider (see {@link FirebaseAuth}). */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
