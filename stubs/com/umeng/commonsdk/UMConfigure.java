package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK set-up (com.umeng.umsdk:common, not served here). It keeps the
 * app key it is given and whether it was started and the policy granted.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String sAppkey;
    public static boolean initialized;
    public static boolean logEnabled;
    public static Boolean policyGranted;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        sAppkey = appKey;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppkey = appKey;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }
}
