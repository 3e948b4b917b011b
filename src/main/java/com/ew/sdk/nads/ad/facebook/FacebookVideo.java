/*
 * Adapts an Audience Network rewarded video to the SDK's video adapter. loadAd applies the global
 * SDK settings, creates a new RewardedVideoAd for the adData's ad unit id and loads it with one
 * listener created on the first load. Listener callbacks set or clear the inherited ready flag and
 * forward loads, errors, clicks, impressions and video endings to the base-class hooks. show
 * records the page and plays the ad, and isReady is decided from the SDK's loaded and invalidated
 * state alone.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;

public class FacebookVideo extends VideoAdAdapter {

    /**
     * Created on the first load and reused for every later RewardedVideoAd.
     */
    private RewardedVideoAdListener rewardedListener;
    RewardedVideoAd rewardedVideoAd = null;

    @Override
    public boolean isReady() {
        // Unlike the interstitial, the ready flag is not checked: a loaded ad that is not
        // invalidated reports true even after show has cleared the flag. An invalidated ad also
        // clears the flag.
        if (rewardedVideoAd == null) {
            LogUtils.debug("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        } else if (!rewardedVideoAd.isAdLoaded()) {
            LogUtils.debug("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        } else if (rewardedVideoAd.isAdInvalidated()) {
            ready = false;
            LogUtils.debug("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return true;
    }

    @Override
    public void loadAd() {
        try {
            // The listener is created before the SDK setup, so it already exists if a later step
            // throws.
            if (rewardedListener == null) {
                rewardedListener = createAdListener();
            }
            if(!TextUtils.isEmpty(Constant.fbTestId)){
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(PluginContext.appContext)) {
                AudienceNetworkAds.initialize(PluginContext.appContext);
            }
            // The start notice is sent before the request, so it goes out even when the load then
            // fails.
            adsListener.onAdStartLoad(adData);
            rewardedVideoAd = new RewardedVideoAd(PluginContext.appContext, ((AdBase) adData).adId);
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedListener).build());

        } catch (Exception e) {
            // Failures while preparing or requesting are only logged; no load-error hook is
            // called.
            LogUtils.error("loadAd error", e);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys and drops the current ad before the base cleanup, after which isReady returns
        // false.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void show(String page) {

        try {
            // ready is cleared before and after the show call. Because isReady ignores it, whether
            // the ad is reported ready after a show depends on the SDK's loaded state.
            ready = false;
            if (rewardedVideoAd != null) {
                ((AdBase) adData).page = page;
                rewardedVideoAd.show(rewardedVideoAd
                        .buildShowAdConfig().build());
                ready = false;
            }
        } catch (Exception e) {
            LogUtils.error("show error", e);
        }
    }

    private RewardedVideoAdListener createAdListener() {
        return new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoClosed() {
                onVideoEnd();
            }


            @Override
            public void onError(Ad ad, AdError adError) {
                onError(adError);
            }

            @Override
            public void onRewardedVideoCompleted() {
                onVideoEnd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onAdImpId();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onAdLoadInner(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            protected void onAdLoadInner(Ad ad) {
                ready = true;
                onAdLoad();
            }

            // Logs in debug builds, clears ready, then reports the code and message with the
            // current adData.
            protected void onError(AdError error) {
                onError(error.getErrorCode(), error.getErrorMessage());
                ready = false;
                onAdLoadError(error.getErrorCode(), error.getErrorMessage(), adData);
            }

            public void onError(int code, String error) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(converAdKeyCode(code) + " error " + error);
                }
            }
        };
    }


    @Override
    public String getName() {
        return "facebook";
    }

}
