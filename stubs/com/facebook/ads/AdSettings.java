package com.facebook.ads;

/** Stand-in for Facebook Audience Network's settings (com.facebook.android:audience-network-sdk, not served here): nothing to set. */
public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setMixedAudience(boolean mixedAudience) {
    }
}
