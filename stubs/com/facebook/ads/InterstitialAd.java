package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's interstitial (com.facebook.android:audience-network-sdk, not served here). */
public class InterstitialAd extends FullScreenAdBase {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void shown() {
        ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
    }

    @Override
    void closed() {
        ((InterstitialAdListener) listener).onInterstitialDismissed(this);
    }
}
