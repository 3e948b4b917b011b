package com.smaato.sdk.interstitial;

/** Stand-in for Smaato's interstitial loader (com.smaato.android.sdk, not served here): a load gives a placeholder ad unless {@link standin.ads.AdScreen#failLoads}. */
public class Interstitial {
    public static void loadAd(String adSpaceId, EventListener listener) {
        InterstitialAd ad = new InterstitialAd(adSpaceId, listener);
        ad.ad.load(() -> listener.onAdLoaded(ad), () -> listener.onAdFailedToLoad(null, InterstitialError.NO_AD_AVAILABLE));
    }
}
