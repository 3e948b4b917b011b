package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import standin.ads.AdScreen;
import standin.ads.FullScreenAd;

/**
 * Stand-in for what AppLovin MAX's full-screen ads share (com.applovin:applovin-sdk, not served
 * here): a {@link FullScreenAd} reported to the MAX listeners.
 */
public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private final FullScreenAd ad = new FullScreenAd();

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        requestListener = listener;
    }

    /**
     * Local extras are dropped here, whereas MAX hands them to the mediated network adapters for
     * their loads.
     */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        if (requestListener != null) {
            AdScreen.post(() -> requestListener.onAdRequestStarted(adUnitId));
        }
        ad.load(() -> {
            if (listener != null) {
                listener.onAdLoaded(maxAd());
            }
        }, () -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
            }
        });
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        MaxAd shown = maxAd();
        boolean showing = ad.show(context, adUnitId, () -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        }, () -> {
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
            }
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        });
        if (!showing && listener != null) {
            listener.onAdDisplayFailed(shown, new MaxError(-1, "Ad not ready"));
        }
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        requestListener = null;
        ad.clear();
    }

    private MaxAd maxAd() {
        return new MaxAd(format, adUnitId, AdScreen.revenue, null);
    }
}
