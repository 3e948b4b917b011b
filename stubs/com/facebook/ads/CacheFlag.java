package com.facebook.ads;

import java.util.EnumSet;

/** Stand-in for Facebook Audience Network's cache flags (com.facebook.android:audience-network-sdk, not served here). */
public enum CacheFlag {
    VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
