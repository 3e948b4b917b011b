package com.amazon.device.ads;

import android.content.Context;

/** Stand-in for Amazon Publisher Services' setup (com.amazon.android:aps-sdk, not served here): nothing to set up. */
public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();

    public static AdRegistration getInstance(String appKey, Context context) {
        return instance;
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
