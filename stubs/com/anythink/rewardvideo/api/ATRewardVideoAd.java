/*
 * Closing the ad counts as watched here, so onReward fires on every close; AnyThink rewards only a
 * view that earns it.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import standin.ads.FullScreenAd;

/** Stand-in for AnyThink (TopOn)'s rewarded video (com.anythink.sdk:core, not served here): a {@link FullScreenAd}; leaving it plays it to the end and rewards. */
public class ATRewardVideoAd {
    private final String placementId;
    private final FullScreenAd ad = new FullScreenAd();
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(() -> listener.onRewardedVideoAdLoaded(), () -> listener.onRewardedVideoAdFailed(AdError.noFill()));
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        ad.show(activity, placementId, () -> listener.onRewardedVideoAdPlayStart(info), () -> {
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
