package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

/** Stand-in for AnyThink (TopOn)'s native event listener (com.anythink.sdk:core, not served here). */
public interface ATNativeEventListener {
    void onAdImpressed(ATNativeAdView view, ATAdInfo info);
    void onAdClicked(ATNativeAdView view, ATAdInfo info);
    void onAdVideoStart(ATNativeAdView view);
    void onAdVideoEnd(ATNativeAdView view);
    void onAdVideoProgress(ATNativeAdView view, int progress);
}
