/*
 * Wraps an AppLovin MAX rewarded ad for the AdVideo base class. It loads as soon as it is built
 * and forwards MAX callbacks to the base class's hooks, with onUserRewarded as the only path to
 * the reward hook. The ad object comes from MaxRewardedAd.getInstance for the unit id.
 * innerResetVideo fetches it again with the new activity and reloads it under the same unit id.
 */
package com.ixtafen.ad.applovin

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.ad.base.AdVideo
import com.ixtafen.ad.base.util.Log

internal class MaxVideoImp(activity: Activity, private val unitId: String) :
    AdVideo(activity), MaxRewardedAdListener, MaxAdRevenueListener {
    private var rewardedAd: MaxRewardedAd

    init {
        // The non-null assertion turns a null from getInstance into an exception during
        // construction.
        rewardedAd = MaxRewardedAd.getInstance(unitId, activity)!!
        rewardedAd.setListener(this)
        rewardedAd.setRevenueListener(this)
        rewardedAd.loadAd()
    }

    override fun reloadAd() {
        rewardedAd.loadAd()
    }

    override fun hasAdImp(): Boolean {
        return rewardedAd.isReady
    }

    override fun showVideoImp() {
        rewardedAd.showAd()
    }

    override fun innerResetVideo(activity: Activity) {
        this.activity = activity
        rewardedAd = MaxRewardedAd.getInstance(unitId, activity)!!
        rewardedAd.loadAd()
    }

    override fun destroyVideo() {
        rewardedAd.destroy()
    }

    override fun onAdLoaded(ad: MaxAd?) {
        Log.i?.info("MaxVideo","广告加载成功", ad?.networkName)
        // Unlike the interstitial wrapper, the load hook here receives the network name, or
        // "unknown" when MAX gives none.
        onAdLoaded(ad?.networkName ?: "unknown")
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Log.i?.error("MaxVideo","广告加载失败", adUnitId, error?.message)
        onAdLoadFailed()
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        Log.i?.info("MaxVideo","广告展示", ad?.networkName)
        onAdShow(ad?.networkName ?: "unknown")
    }

    override fun onAdHidden(ad: MaxAd?) {
        Log.i?.info("MaxVideo","广告隐藏", ad?.networkName)
        onAdClose(ad?.networkName ?: "unknown")
    }

    override fun onAdClicked(ad: MaxAd?) {
        Log.i?.info("MaxVideo","广告被点击", ad?.networkName)
        onAdClicked(ad?.networkName ?: "unknown")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        Log.i?.error("MaxVideo","广告展示失败", ad?.networkName, error?.message)
        onAdShowFailed(ad?.networkName ?: "unknown")
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        Log.i?.info("MaxVideo","获得广告收益", ad?.networkName)
        // A null ad gives ("unknown", 0.0, "USD", "unknown", null).
        onAdRevenue(
            ad?.networkName ?: "unknown",
            ad?.revenue ?: 0.0,
            "USD",
            ad?.adUnitId ?: "unknown",
            ad
        )
    }

    /**
     * The start and completion of playback are left unhandled, so only display, close, click and
     * reward events reach the base class.
     */
    override fun onRewardedVideoStarted(ad: MaxAd?) {
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        Log.i?.info("MaxVideo","获得激励奖励", ad?.networkName)
        onAdReward(ad?.networkName ?: "unknown")
    }

}
