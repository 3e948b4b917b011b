package com.applovin.mediation.nativeAds;

/** Stand-in for AppLovin MAX's native ad assets (com.applovin:applovin-sdk, not served here): no rating, never expires. */
public class MaxNativeAd {
    public boolean isExpired() {
        return false;
    }

    public Double getStarRating() {
        return null;
    }
}
