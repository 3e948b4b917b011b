package com.chartboost.heliumsdk.domain;

/** Stand-in for Chartboost Mediation (Helium)'s ad error (com.chartboost:chartboost-mediation-sdk, not served here). */
public class ChartboostMediationAdException extends Exception {
    public ChartboostMediationAdException(String message) {
        super(message);
    }
}
