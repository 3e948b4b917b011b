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

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
    }
}
