package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' MRAID policies (com.amazon.android:aps-sdk, not served here). */
public enum MRAIDPolicy { CUSTOM }
