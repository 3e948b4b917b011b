package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad (com.facebook.android:audience-network-sdk, not served here). */
public interface Ad {
    void destroy();
}
