package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/** Stand-in for AnyThink (TopOn)'s rewarded video listener (com.anythink.sdk:core, not served here). */
public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdFailed(AdError error);
    void onRewardedVideoAdPlayStart(ATAdInfo info);
    void onRewardedVideoAdPlayEnd(ATAdInfo info);
    void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info);
    void onRewardedVideoAdClosed(ATAdInfo info);
    void onRewardedVideoAdPlayClicked(ATAdInfo info);
    void onReward(ATAdInfo info);
}
