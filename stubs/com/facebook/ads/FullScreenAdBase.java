package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

import standin.ads.FullScreenAd;

/** Stand-in for what Facebook Audience Network's full-screen ads share (com.facebook.android:audience-network-sdk, not served here): a {@link FullScreenAd} reported to the listener. */
public abstract class FullScreenAdBase implements Ad {
    public class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(AdListener listener) {
            FullScreenAdBase.this.listener = listener;
            return this;
        }

        /**
         * The cache flags are ignored in this stub.
         */
        public LoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public LoadConfigBuilder build() {
            return this;
        }
    }

    public static class ShowConfigBuilder {
        public ShowConfigBuilder build() {
            return this;
        }
    }

    private final Context context;
    private final String placementId;
    private final FullScreenAd ad = new FullScreenAd();
    AdListener listener;

    FullScreenAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public ShowConfigBuilder buildShowAdConfig() {
        return new ShowConfigBuilder();
    }

    public void loadAd(LoadConfigBuilder config) {
        ad.load(() -> listener.onAdLoaded(this),
                () -> listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")));
    }

    public boolean isAdLoaded() {
        return ad.isReady();
    }

    /**
     * Always false in this stub, unlike Audience Network, where a loaded ad can expire.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show(ShowConfigBuilder config) {
        return ad.show(context, placementId, () -> {
            shown();
            listener.onLoggingImpression(this);
        }, this::closed);
    }

    abstract void shown();

    abstract void closed();

    @Override
    public void destroy() {
        ad.clear();
    }
}
