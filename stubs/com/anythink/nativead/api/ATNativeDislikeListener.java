package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

/** Stand-in for AnyThink (TopOn)'s native close listener (com.anythink.sdk:core, not served here). */
public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info);
}
