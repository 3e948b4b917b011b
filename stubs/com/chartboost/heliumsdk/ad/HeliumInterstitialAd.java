package com.chartboost.heliumsdk.ad;

import android.content.Context;

/** Stand-in for Chartboost Mediation (Helium)'s interstitial (com.chartboost:chartboost-mediation-sdk, not served here). */
public class HeliumInterstitialAd extends HeliumFullscreenAd {
    public HeliumInterstitialAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        super(context, placementName, "interstitial", listener);
    }
}
