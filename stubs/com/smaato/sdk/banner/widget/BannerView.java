package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;

import standin.ads.AdScreen;

/**
 * Stand-in for Smaato's banner view (com.smaato.android.sdk, not served here): a load puts a placeholder in it and reports it loaded
 * and seen, unless {@link AdScreen#failLoads}.
 */
public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);
        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);
        void onAdImpression(BannerView bannerView);
        void onAdClicked(BannerView bannerView);
        void onAdStartLoad(BannerView bannerView);
        void onTTLExpired(BannerView bannerView);
        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * The interval is ignored here, so no banner ever reloads on its own.
     */
    public void setAutoReloadInterval(AutoReloadInterval interval) {
    }

    /**
     * The size is ignored, and a later load reuses the first placeholder.
     */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        AdScreen.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdScreen.failLoads) {
                listener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
                return;
            }
            if (getChildCount() == 0) {
                addView(AdScreen.placeholder(getContext(), adSpaceId));
            }
            listener.onAdLoaded(this);
            listener.onAdImpression(this);
        });
    }

    public void onResume() {
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
