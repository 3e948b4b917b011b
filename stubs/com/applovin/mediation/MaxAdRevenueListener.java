package com.applovin.mediation;

/** Stand-in for AppLovin MAX's revenue listener (com.applovin:applovin-sdk, not served here). */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
