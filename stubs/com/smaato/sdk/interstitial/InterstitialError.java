package com.smaato.sdk.interstitial;

/** Stand-in for Smaato's interstitial errors (com.smaato.android.sdk, not served here). */
public enum InterstitialError {
    NO_AD_AVAILABLE;

    public String getDescription() {
        return "No ad available";
    }
}
