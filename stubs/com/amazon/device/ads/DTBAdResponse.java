package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' bid (com.amazon.android:aps-sdk, not served here). */
public class DTBAdResponse {
}
