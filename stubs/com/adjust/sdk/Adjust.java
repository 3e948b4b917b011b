/*
 * Events and ad revenues only go into these static lists here; Adjust sends them to its servers.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Adjust (com.adjust.sdk:adjust-android, not served here). It keeps the events it is
 * sent, in order.
 */
public final class Adjust {
    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    public static final List<AdjustAdRevenue> trackedAdRevenues = new ArrayList<>();

    public static AdjustConfig config;
    public static boolean resumed;
    public static String pushToken;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setPushToken(String token, android.content.Context context) {
        pushToken = token;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
    }
}
