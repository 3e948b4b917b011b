/*
 * Adapts an Audience Network interstitial to the SDK's interstitial adapter. Each loadAd destroys
 * the previous InterstitialAd, creates a new one for the adData's ad unit id and loads it with all
 * media cached, reporting through one listener created on the first load. Listener callbacks set
 * or clear the inherited ready flag and forward to the base-class hooks. show clears ready and
 * displays the ad, and isReady then combines the SDK's loaded and invalidated state with that
 * flag.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;

public class FacebookInterstitial extends InterstitialAdAdapter {

    /**
     * Created on the first load and reused for every later InterstitialAd, so all loads report
     * through the same callbacks.
     */
    private InterstitialAdListener interstitialListener;
    InterstitialAd interstitialAd ;

    @Override
    public boolean isReady() {
        // Readiness needs an ad that the SDK reports as loaded and not invalidated, and also the
        // inherited ready flag. An ad that has been shown is still loaded in the SDK, but show
        // cleared the flag, so it is not reported ready.
        if (interstitialAd == null) {
            LogUtils.debug("facebook interstitial is null！ ready-> false!");
            return false;
        } else if (!interstitialAd.isAdLoaded()) {
            LogUtils.debug("facebook interstitial isAdLoaded is false ready-> false!!");
            return false;
        } else if (interstitialAd.isAdInvalidated()) {
            LogUtils.debug("facebook interstitial isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if(!TextUtils.isEmpty(Constant.fbTestId)){
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(PluginContext.appContext)) {
                AudienceNetworkAds.initialize(PluginContext.appContext);
            }

            if (interstitialListener == null) {
                interstitialListener = createAdListener();
            }
            // Both the init and start notices are sent on every load, before the old ad is
            // destroyed.
            adsListener.onAdInit(adData);
            adsListener.onAdStartLoad(adData);
            // The old ad is destroyed before the reference is replaced.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(PluginContext.appContext, ((AdBase) adData).adId);
            // CacheFlag.ALL asks the SDK to fetch all of the ad's media during the load instead of
            // at show time.
            interstitialAd.loadAd(interstitialAd
                    .buildLoadAdConfig()
                    .withAdListener(interstitialListener)
                    .withCacheFlags(CacheFlag.ALL)
                    .build());
        } catch (Exception e) {
            // Failures while preparing or requesting are only logged; no load-error hook is called
            // from here.
            LogUtils.error("loadAd error", e);
        }

    }

    @Override
    public void onDestroy() {
        // Destroys and drops the ad before the base cleanup, after which isReady returns false.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void show(String page) {
        try {
            // ready is cleared first, even when there is no ad or show throws, so one loaded ad is
            // never reported ready twice.
            ready = false;
            if (interstitialAd != null) {
                ((AdBase) adData).page = page;
                interstitialAd.show(interstitialAd
                        .buildShowAdConfig()
                        .build());
            }

        } catch (Exception e) {
            LogUtils.error("show error", e);
        }

    }

    private InterstitialAdListener createAdListener() {
        return new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onError(adError);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The outer class is named because this listener defines methods of the same name,
                // which would otherwise call themselves.
                FacebookInterstitial.this.onInterstitialDisplayed();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                FacebookInterstitial.this.onInterstitialDismissed();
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
                // ready is set before onAdLoad, so code reacting to the load already sees the ad
                // as ready.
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
