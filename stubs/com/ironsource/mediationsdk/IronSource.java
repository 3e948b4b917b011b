package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for IronSource (com.ironsource.sdk:mediationsdk, not served here), under the scrambled
 * names the code calls: j = the activity resumed, i = paused, e = whether it holds an ad (it never does).
 */
public class IronSource {
    public static void j(Activity activity) {
    }

    public static void i(Activity activity) {
    }

    public static boolean e() {
        return false;
    }
}
