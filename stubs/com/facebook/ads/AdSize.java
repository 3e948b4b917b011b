package com.facebook.ads;

/** Stand-in for Facebook Audience Network's banner sizes (com.facebook.android:audience-network-sdk, not served here). */
public enum AdSize { BANNER_HEIGHT_50, BANNER_HEIGHT_90 }
