package com.smaato.sdk.banner.ad;

/** Stand-in for Smaato's banner reload intervals (com.smaato.android.sdk, not served here). */
public enum AutoReloadInterval { DISABLED }
