package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad formats (com.google.android.gms:play-services-ads, not served here). */
public enum AdFormat { BANNER, INTERSTITIAL, REWARDED, UNKNOWN }
