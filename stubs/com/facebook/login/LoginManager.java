package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for Facebook Login (facebook-login; signing in to Facebook can't run here). Logging in
 * starts the login page for result ({@value #REQUEST_CODE}); the result handed back signs in a
 * local Facebook account: RESULT_OK gives a token (the "token" extra, default "local-facebook"),
 * anything else is a cancel.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                String token = data == null ? null : data.getStringExtra("token");
                callback.onSuccess(new LoginResult(new AccessToken(token == null ? "local-facebook" : token)));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public void logOut() {
    }
}
