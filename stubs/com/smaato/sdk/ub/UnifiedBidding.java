package com.smaato.sdk.ub;

import standin.ads.AdScreen;

/**
 * Stand-in for Smaato unified bidding (com.smaato.android.sdk, not served here): it bids the stand-ins' revenue as CPM, or no bid
 * when {@link AdScreen#failLoads}.
 */
public class UnifiedBidding {
    public interface PrebidListener {
        void onPrebidResult(UBBid bid, UBBidRequestError error);
    }

    public static void prebidBanner(String adSpaceId, UBBannerSize size, PrebidListener listener) {
        prebid(listener);
    }

    public static void prebidInterstitial(String adSpaceId, PrebidListener listener) {
        prebid(listener);
    }

    private static void prebid(PrebidListener listener) {
        AdScreen.post(() -> {
            if (AdScreen.failLoads) {
                listener.onPrebidResult(null, new UBBidRequestError(UBBidRequestError.UBErrorType.NO_AD_AVAILABLE));
            } else {
                listener.onPrebidResult(new UBBid(AdScreen.revenue * 1000), null);
            }
        });
    }
}
