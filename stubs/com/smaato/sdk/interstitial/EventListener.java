package com.smaato.sdk.interstitial;

/** Stand-in for Smaato's interstitial listener (com.smaato.android.sdk, not served here). */
public interface EventListener {
    void onAdLoaded(InterstitialAd interstitialAd);
    void onAdFailedToLoad(InterstitialAd interstitialAd, InterstitialError interstitialError);
    void onAdImpression(InterstitialAd interstitialAd);
    void onAdClicked(InterstitialAd interstitialAd);
    void onAdClosed(InterstitialAd interstitialAd);
    void onAdStartLoad(InterstitialAd interstitialAd);
}
