package com.evnelia.app.cross.stitch.bean;

import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in user as the app keeps it: the Firebase user's id, name and photo at sign-in.
 */
public class User {
    private final String uid;
    private final String displayName;
    private final Uri photoUrl;

    public User(FirebaseUser firebaseUser) {
        uid = firebaseUser.getUid();
        displayName = firebaseUser.getDisplayName();
        photoUrl = firebaseUser.getPhotoUrl();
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
