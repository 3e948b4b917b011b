package com.google.firebase.database;

/** Stand-in for the Realtime Database's error (see {@link FirebaseDatabase}); the local tree never cancels a listener. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
