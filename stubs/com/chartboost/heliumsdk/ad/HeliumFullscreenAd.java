/*
 * Unlike Chartboost Mediation, the winning bid info is always an empty map and the load ID is only
 * the placement name and a count.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Collections;

import standin.ads.FullScreenAd;

/** Stand-in for what Chartboost Mediation (Helium)'s full-screen ads share (com.chartboost:chartboost-mediation-sdk, not served here): a {@link FullScreenAd} reported to the listener. */
public abstract class HeliumFullscreenAd {
    private final Context context;
    private final String placementName;
    private final String placementType;
    private final HeliumFullscreenAdListener listener;
    private final FullScreenAd ad = new FullScreenAd();
    private int loads;

    HeliumFullscreenAd(Context context, String placementName, String placementType, HeliumFullscreenAdListener listener) {
        this.context = context;
        this.placementName = placementName;
        this.placementType = placementType;
        this.listener = listener;
    }

    public String load() {
        String loadId = placementName + "-" + ++loads;
        ad.load(() -> listener.onAdCached(placementName, loadId, Collections.emptyMap(), null),
                () -> listener.onAdCached(placementName, loadId, Collections.emptyMap(), new ChartboostMediationAdException("No fill")));
        return loadId;
    }

    public boolean readyToShow() {
        return ad.isReady();
    }

    public void show() {
        boolean showing = ad.show(context, placementName, () -> {
            listener.onAdShown(placementName, null);
            listener.onAdImpressionRecorded(placementName);
            HeliumSdk.impression(placementName, placementType);
        }, () -> {
            if (this instanceof HeliumRewardedAd) {
                listener.onAdRewarded(placementName);
            }
            listener.onAdClosed(placementName, null);
        });
        if (!showing) {
            listener.onAdShown(placementName, new ChartboostMediationAdException("No ad ready"));
        }
    }

    public boolean clearLoaded() {
        ad.clear();
        return true;
    }

    public void destroy() {
        ad.clear();
    }
}
