package com.applovin.mediation;

/** Stand-in for AppLovin MAX's rewarded listener (com.applovin:applovin-sdk, not served here). */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    default void onRewardedVideoStarted(MaxAd ad) {
    }

    default void onRewardedVideoCompleted(MaxAd ad) {
    }
}
