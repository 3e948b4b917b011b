package com.chartboost.heliumsdk.ad;

import android.content.Context;

/** Stand-in for Chartboost Mediation (Helium)'s rewarded ad (com.chartboost:chartboost-mediation-sdk, not served here): leaving it rewards. */
public class HeliumRewardedAd extends HeliumFullscreenAd {
    public HeliumRewardedAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        super(context, placementName, "rewarded", listener);
    }
}
