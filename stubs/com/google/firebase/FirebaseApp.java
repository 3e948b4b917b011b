package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase core (not served here): the other Firebase stand-ins need no set-up. */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
