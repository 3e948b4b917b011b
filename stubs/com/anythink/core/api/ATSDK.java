package com.anythink.core.api;

import android.content.Context;

/** Stand-in for AnyThink (TopOn)'s SDK entry (com.anythink.sdk:core, not served here): nothing to set up. */
public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
    }

    public static void setChannel(String channel) {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }
}
