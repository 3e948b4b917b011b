package com.google.firebase.database;

/** Stand-in for the Realtime Database's mapping error (see {@link DataSnapshot}). */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
