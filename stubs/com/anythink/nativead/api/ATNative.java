/*
 * Local extras are ignored in this stub, and each request yields one placeholder ad; after
 * getNativeAd takes it, status reads not ready.
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

import standin.ads.AdScreen;

/** Stand-in for AnyThink (TopOn)'s native loader (com.anythink.sdk:core, not served here): a request gives a placeholder ad unless {@link AdScreen#failLoads}. */
public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        AdScreen.post(() -> {
            if (AdScreen.failLoads) {
                listener.onNativeAdLoadFail(AdError.noFill());
            } else {
                nativeAd = new NativeAd(placementId);
                listener.onNativeAdLoaded();
            }
        });
    }

    /** Hands the loaded ad out once. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(nativeAd != null, nativeAd != null ? new ATAdInfo(placementId) : null);
    }
}
