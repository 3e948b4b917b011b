package com.chartboost.heliumsdk;

/** Stand-in for Chartboost Mediation (Helium)'s partner start observer (com.chartboost:chartboost-mediation-sdk, not served here). */
public interface PartnerInitializationResultsObserver {
    void onPartnerInitializationResultsReady(PartnerInitializationResultsData data);
}
