package com.facebook.ads;

/** Stand-in for Facebook Audience Network's rewarded video listener (com.facebook.android:audience-network-sdk, not served here). */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
