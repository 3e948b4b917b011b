package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

/** Stand-in for Chartboost Mediation (Helium)'s full-screen ad listener (com.chartboost:chartboost-mediation-sdk, not served here). */
public interface HeliumFullscreenAdListener {
    void onAdCached(String placementName, String loadId, Map<String, String> winningBidInfo, ChartboostMediationAdException error);
    void onAdShown(String placementName, ChartboostMediationAdException error);
    void onAdClicked(String placementName);
    void onAdClosed(String placementName, ChartboostMediationAdException error);
    void onAdRewarded(String placementName);
    void onAdImpressionRecorded(String placementName);
}
