/*
 * Shows no real ad, and unlike AnyThink's interstitial it never reports a click or video event.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import standin.ads.FullScreenAd;

/** Stand-in for AnyThink (TopOn)'s interstitial (com.anythink.sdk:core, not served here): a {@link FullScreenAd} reported to its listener. */
public class ATInterstitial {
    private final String placementId;
    private final FullScreenAd ad = new FullScreenAd();
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(() -> listener.onInterstitialAdLoaded(), () -> listener.onInterstitialAdLoadFail(AdError.noFill()));
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad.isReady(), ad.isReady() ? new ATAdInfo(placementId) : null);
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        ad.show(activity, placementId, () -> listener.onInterstitialAdShow(info), () -> listener.onInterstitialAdClose(info));
    }
}
