package com.smaato.sdk.banner.ad;

/** Stand-in for Smaato's banner sizes (com.smaato.android.sdk, not served here). */
public enum BannerAdSize { XX_LARGE_320x50 }
