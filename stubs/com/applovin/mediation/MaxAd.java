package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** Stand-in for AppLovin MAX's ad info (com.applovin:applovin-sdk, not served here): what a stand-in ad carries. */
public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(MaxAdFormat format, String adUnitId, double revenue, MaxNativeAd nativeAd) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.revenue = revenue;
        this.nativeAd = nativeAd;
    }

    public MaxAdFormat getFormat() { return format; }
    public String getAdUnitId() { return adUnitId; }
    public double getRevenue() { return revenue; }
    public MaxNativeAd getNativeAd() { return nativeAd; }
    /** The stand-in is its own network. */
    public String getNetworkName() { return "AppLovin"; }
    public String getPlacement() { return null; }
    public String getCreativeId() { return null; }
}
