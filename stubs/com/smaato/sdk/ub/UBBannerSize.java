package com.smaato.sdk.ub;

/** Stand-in for Smaato unified bidding's banner sizes (com.smaato.android.sdk, not served here). */
public enum UBBannerSize { XX_LARGE_320x50 }
