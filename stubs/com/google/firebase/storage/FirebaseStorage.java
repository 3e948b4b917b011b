package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served here): objects
 * are files under the local folder named by the system property {@value #DIR_PROPERTY} (default
 * firebase-storage in the temp folder); "gs://bucket/a/b" is the file a/b there. Tasks are done
 * when they are returned.
 */
public class FirebaseStorage {
    public static final String DIR_PROPERTY = "firebase.storage.dir";
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    static File folder() {
        return new File(System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        return new StorageReference(slash < 0 ? "" : rest.substring(slash + 1));
    }
}
