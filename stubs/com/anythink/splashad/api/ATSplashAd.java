package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

import standin.ads.FullScreenAd;

/** Stand-in for AnyThink (TopOn)'s splash (com.anythink.sdk:core, not served here): a {@link FullScreenAd} (its own page, not the container). */
public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private final FullScreenAd ad = new FullScreenAd();

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The extras are ignored here, unlike the SDK, which passes them on to its network adapters
     * when it loads.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.load(() -> listener.onAdLoaded(false), () -> listener.onNoAdError(AdError.noFill()));
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = new ATAdInfo(placementId);
        ad.show(activity, placementId, () -> listener.onAdShow(info), () -> listener.onAdDismiss(info, new ATSplashAdExtraInfo()));
    }

    public void onDestory() {
        ad.clear();
    }
}
