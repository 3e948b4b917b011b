package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.ads.AdScreen;

/**
 * Stand-in for Facebook Audience Network's banner view (com.facebook.android:audience-network-sdk, not served here): a load puts a placeholder in it and
 * reports it loaded and seen, unless {@link AdScreen#failLoads}.
 */
public class AdView extends RelativeLayout implements Ad {
    public class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfigBuilder build() {
            return this;
        }
    }

    private final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfigBuilder config) {
        AdListener listener = config.listener;
        AdScreen.post(() -> {
            if (AdScreen.failLoads) {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                return;
            }
            // Unlike Audience Network, the impression is logged right after the load, whether or
            // not the banner is on screen.
            if (getChildCount() == 0) {
                addView(AdScreen.placeholder(getContext(), placementId));
            }
            listener.onAdLoaded(this);
            listener.onLoggingImpression(this);
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
