package com.smaato.sdk.interstitial;

import android.app.Activity;

import standin.ads.FullScreenAd;

/** Stand-in for Smaato's loaded interstitial (com.smaato.android.sdk, not served here): a {@link FullScreenAd}. */
public class InterstitialAd {
    final FullScreenAd ad = new FullScreenAd();
    private final String adSpaceId;
    private final EventListener listener;

    InterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    /**
     * Only impression and close are reported here; onAdClicked never fires.
     */
    public void showAd(Activity activity) {
        ad.show(activity, adSpaceId, () -> listener.onAdImpression(this), () -> listener.onAdClosed(this));
    }

    public void clean() {
        ad.clear();
    }
}
