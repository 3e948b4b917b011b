package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import standin.ads.AdScreen;

/**
 * Stand-in for AnyThink (TopOn)'s banner view (com.anythink.sdk:core, not served here): a load puts a placeholder in it and reports it
 * loaded and shown, unless {@link AdScreen#failLoads}.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdScreen.post(() -> {
            if (listener == null) {
                return;
            }
            if (AdScreen.failLoads) {
                listener.onBannerFailed(AdError.noFill());
                return;
            }
            if (getChildCount() == 0) {
                addView(AdScreen.placeholder(getContext(), placementId));
            }
            listener.onBannerLoaded();
            listener.onBannerShow(new ATAdInfo(placementId));
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
