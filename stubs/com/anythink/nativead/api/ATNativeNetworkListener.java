package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

/** Stand-in for AnyThink (TopOn)'s native load listener (com.anythink.sdk:core, not served here). */
public interface ATNativeNetworkListener {
    void onNativeAdLoaded();
    void onNativeAdLoadFail(AdError error);
}
