package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

import standin.ads.AdScreen;

/**
 * Stand-in for AnyThink (TopOn)'s loaded native ad (com.anythink.sdk:core, not served here): it is shown when rendered into an
 * {@link ATNativeAdView}, as the given self-rendered view or else a placeholder, and reports its impression once prepared.
 */
public class NativeAd {
    private final String placementId;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    public NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        view.removeAllViews();
        view.addView(selfRenderView != null ? selfRenderView : AdScreen.placeholder(view.getContext(), placementId));
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        AdScreen.post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(view, new ATAdInfo(placementId));
            }
        });
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
