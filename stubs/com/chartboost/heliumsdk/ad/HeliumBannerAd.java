package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Collections;

import standin.ads.AdScreen;

/**
 * Stand-in for Chartboost Mediation (Helium)'s banner (com.chartboost:chartboost-mediation-sdk, not served here): a load puts a placeholder in it and
 * reports it cached and seen, unless {@link AdScreen#failLoads}.
 */
public class HeliumBannerAd extends FrameLayout {
    public enum HeliumBannerSize { STANDARD, MEDIUM, LEADERBOARD }

    private final String placementName;
    private HeliumBannerAdListener listener;
    private int loads;

    /**
     * The size is ignored here, so the placeholder takes whatever size the layout gives, whereas
     * the real banner sizes itself to the chosen format, such as 320 by 50 for STANDARD.
     */
    public HeliumBannerAd(Context context, String placementName, HeliumBannerSize size, HeliumBannerAdListener listener) {
        super(context);
        this.placementName = placementName;
        this.listener = listener;
    }

    public String load() {
        String loadId = placementName + "-" + ++loads;
        AdScreen.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdScreen.failLoads) {
                listener.onAdCached(placementName, loadId, Collections.emptyMap(), new ChartboostMediationAdException("No fill"));
                return;
            }
            if (getChildCount() == 0) {
                addView(AdScreen.placeholder(getContext(), placementName));
            }
            listener.onAdCached(placementName, loadId, Collections.emptyMap(), null);
            listener.onAdImpressionRecorded(placementName);
            HeliumSdk.impression(placementName, "banner");
        });
        return loadId;
    }

    public void clearAd() {
        removeAllViews();
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
