/*
 * Adapts an Audience Network AdView to the SDK's banner adapter. loadAd applies the global SDK
 * settings, builds a new AdView whose size comes from AdConfigService.banner_style and the shared
 * ad size, and starts a request with a fresh listener. The listener sets or clears the inherited
 * ready flag and forwards loads, errors, clicks and impressions to the base-class hooks.
 * getBannerView hands out the current view and clears ready, so each loaded banner is reported
 * ready once.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;

public class FacebookBanner extends BannerAdAdapter {

    /**
     * The most recently built banner view; each load replaces it, and getBannerView returns it for
     * the caller to attach.
     */
    private AdView adView;
    /**
     * Checked first in loadAd, which does nothing while it is false; loadAdBanner sets it back to
     * true before loading.
     */
    boolean loadEnabled = true;


    @Override
    public View getBannerView() {
        // Handing the view out clears ready, so a second call sees isReady false until the next
        // onAdLoaded.
        ready = false;
        return adView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        if (!loadEnabled) {
            return;
        }
        // Without adData there is no ad unit id to build a view from, so the call returns without
        // notifying anyone.
        if (adData == null) {
            return;
        }
        try {

            // Test-device and mixed-audience options are global AdSettings, so they are applied
            // before every load to be in place when the request goes out.
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            // Initializes on demand, so a load also works when FacebookSDK.initAd was not called
            // first.
            if (!AudienceNetworkAds.isInitialized(PluginContext.appContext)) {
                AudienceNetworkAds.initialize(PluginContext.appContext);
            }
            adId = ((AdBase) adData).adId;
            // A banner still on screen (a refresh, say) is left to its parent.
            if (adView != null && adView.getParent() == null) {
                adView.destroy();
            }
            // Style 0 uses a fixed 320x50 dp box converted with the shared density: at density 2.0
            // that is 640 by 100 px.
            if (AdConfigService.banner_style == 0) {
                adView = new AdView(PluginContext.appContext, adId, AdSize.BANNER_HEIGHT_50);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        (int) (320.0F * com.ew.sdk.ads.common.AdSize.density),
                        (int) (com.ew.sdk.ads.common.AdSize.density * 50.0F));
                adView.setLayoutParams(lp);
            } else {
                // Other styles fill the parent's width and take their height from the shared ad
                // size: 90 dp for the 728 unit, 60 dp for the 468 unit, 50 dp otherwise. At
                // density 3.0 those are 270, 180 and 150 px.
                switch (com.ew.sdk.ads.common.AdSize.adSize) {
                    case ADSIZE_UNIT_728:

                        adView = new AdView(PluginContext.appContext, adId, AdSize.BANNER_HEIGHT_90);
                        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 90.0F));
                        adView.setLayoutParams(lp2);

                        break;
                    case ADSIZE_UNIT_468:
                        adView = new AdView(PluginContext.appContext, adId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams lp3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 60.0F));
                        adView.setLayoutParams(lp3);
                        break;
                    default:
                        adView = new AdView(PluginContext.appContext, adId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams lp4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 50.0F));
                        adView.setLayoutParams(lp4);
                        break;
                }
            }

            // Bottom gravity places the creative at the bottom of the box when the box is taller,
            // as the 60 dp box around a 50-height ad is.
            adView.setGravity(Gravity.BOTTOM);
            // The start notice goes out before the request, so it is sent even when the load then
            // fails through onError.
            adsListener.onAdStartLoad(adData);
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(createAdListener()).build());
        } catch (Exception e) {
            // A failure while building or requesting is only logged: no error hook is called, and
            // ready keeps its previous value.
            LogUtils.error("loadAd error", e);
        }
    }

    /**
     * Turns the load gate back on and loads at once.
     */
    public void loadAdBanner() {
        loadEnabled = true;
        loadAd();
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onError(adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onAdLoadInner(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onAdImpId();
            }

            public void onError(int code, String error) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(converAdKeyCode(code) + " error " + error);
                }
            }

            protected void onAdLoadInner(Ad ad) {
                // ready is set before onAdLoad, so code reacting to the load already sees isReady
                // return true.
                ready = true;
                onAdLoad();
            }

            // Logs in debug builds, clears ready, then reports the SDK's code and message together
            // with the adData used for this load.
            protected void onError(AdError error) {
                onError(error.getErrorCode(), error.getErrorMessage());
                ready = false;
                onAdLoadError(error.getErrorCode(), error.getErrorMessage(), adData);
            }
        };
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
