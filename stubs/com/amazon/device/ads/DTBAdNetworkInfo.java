package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' mediation info (com.amazon.android:aps-sdk, not served here). */
public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
