package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's rewarded video (com.facebook.android:audience-network-sdk, not served here): leaving it completes the video. */
public class RewardedVideoAd extends FullScreenAdBase {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void shown() {
    }

    @Override
    void closed() {
        ((RewardedVideoAdListener) listener).onRewardedVideoCompleted();
        ((RewardedVideoAdListener) listener).onRewardedVideoClosed();
    }
}
