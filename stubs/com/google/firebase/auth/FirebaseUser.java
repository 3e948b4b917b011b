/*
 * Holds only uid, name and photo URL, fewer than the library's user.
 */
package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Auth's user (see {@link FirebaseAuth}). */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
