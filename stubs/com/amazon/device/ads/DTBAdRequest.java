package com.amazon.device.ads;

import standin.ads.AdScreen;

/** Stand-in for Amazon Publisher Services' bid request (com.amazon.android:aps-sdk, not served here): it bids unless {@link AdScreen#failLoads}. */
public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        AdScreen.post(() -> {
            if (AdScreen.failLoads) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No fill"));
            } else {
                callback.onSuccess(new DTBAdResponse());
            }
        });
    }
}
