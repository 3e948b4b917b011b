package com.smaato.sdk.banner.widget;

/** Stand-in for Smaato's banner errors (com.smaato.android.sdk, not served here). */
public enum BannerError {
    NO_AD_AVAILABLE;

    public String getDescription() {
        return "No ad available";
    }
}
