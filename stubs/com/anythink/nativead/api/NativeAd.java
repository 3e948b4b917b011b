package com.anythink.nativead.api;

/**
 * Stand-in for AnyThink (TopOn)'s loaded native ad (com.anythink.sdk:core, not served here): it is shown only when rendered into an
 * {@link ATNativeAdView}, which the app's code does not ask for, so it reports no events.
 */
public class NativeAd {
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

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
