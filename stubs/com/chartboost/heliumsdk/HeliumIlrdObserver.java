package com.chartboost.heliumsdk;

/** Stand-in for Chartboost Mediation (Helium)'s impression-level revenue observer (com.chartboost:chartboost-mediation-sdk, not served here). */
public interface HeliumIlrdObserver {
    void onImpression(HeliumImpressionData impData);
}
