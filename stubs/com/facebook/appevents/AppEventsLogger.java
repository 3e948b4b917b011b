package com.facebook.appevents;

import android.app.Application;

/** Stand-in for Facebook's app events logger: there is nowhere to send app activations. */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
