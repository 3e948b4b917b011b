package com.applovin.mediation;

/** Stand-in for AppLovin MAX's banner listener (com.applovin:applovin-sdk, not served here). */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
