package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here). No server:
 * signing in with a credential signs in a local user whose uid is drawn from the provider and
 * token, so the same account gets the same uid. A credential without a token fails with
 * ERROR_INVALID_CREDENTIAL. The user's name is the system property {@value #NAME_PROPERTY}
 * (default "Local User"). Auth state listeners are told on the main thread, once when they are
 * added and after each sign-in and sign-out, as Firebase does.
 */
public class FirebaseAuth {
    public static final String NAME_PROPERTY = "firebase.auth.name";
    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token).getBytes())
                .toString().replace("-", "").substring(0, 28);
        currentUser = new FirebaseUser(uid, System.getProperty(NAME_PROPERTY, "Local User"), null);
        notifyListeners();
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(this);
                }
            });
        }
    }
}
