package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' full-screen callback (com.google.android.gms:play-services-ads, not served here). */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
