package com.adjust.sdk;

/** Stand-in for Adjust's attribution callback (com.adjust.sdk:adjust-android, not served here). */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
