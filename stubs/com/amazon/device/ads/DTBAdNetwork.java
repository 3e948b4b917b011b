package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' mediation names (com.amazon.android:aps-sdk, not served here). */
public enum DTBAdNetwork { MAX }
