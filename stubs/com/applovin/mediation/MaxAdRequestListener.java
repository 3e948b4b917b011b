package com.applovin.mediation;

/** Stand-in for AppLovin MAX's request listener (com.applovin:applovin-sdk, not served here). */
public interface MaxAdRequestListener {
    void onAdRequestStarted(String adUnitId);
}
