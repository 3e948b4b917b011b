package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import standin.ads.AdScreen;

/**
 * Stand-in for AppLovin MAX's native ad loader (com.applovin:applovin-sdk, not served here): a
 * load gives a placeholder ad unless {@link AdScreen#failLoads}; rendering it into a view pays its
 * revenue.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    /** With a view, the ad comes back rendered into it. */
    public void loadAd(MaxNativeAdView view) {
        AdScreen.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdScreen.failLoads) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
                return;
            }
            MaxAd ad = new MaxAd(MaxAdFormat.NATIVE, adUnitId, AdScreen.revenue, new MaxNativeAd());
            if (view != null) {
                render(view, ad);
            }
            listener.onNativeAdLoaded(view, ad);
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (ad == null) {
            return false;
        }
        view.render("Ad: " + adUnitId);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        return true;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
