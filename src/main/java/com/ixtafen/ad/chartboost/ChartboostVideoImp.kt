/*
 * Adapts a mediated rewarded video to the AdVideo base class. Loading starts at construction and
 * again each time the video is reset to a new activity. A single listener serves all ad instances,
 * mapping cache, show, close, click and reward events onto the base class callbacks. hasAdImp
 * reports the SDK's readyToShow state.
 */
package com.ixtafen.ad.chartboost

import android.app.Activity

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener
import com.chartboost.heliumsdk.ad.HeliumRewardedAd
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.ixtafen.ad.base.AdVideo
import com.ixtafen.ad.base.util.Log

internal class ChartboostVideoImp(activity: Activity, private val unitId: String) : AdVideo(activity) {

    /**
     * This listener is shared by every HeliumRewardedAd built in init and in innerResetVideo, so
     * callbacks from any instance arrive here.
     */
    private var listener = object : HeliumFullscreenAdListener {
        override fun onAdCached(placementName: String, loadId: String, winningBidInfo: Map<String, String>, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostVideo", "HeliumFullscreenAdListener", "onAdCached", "placementName:$placementName", "loadId:$loadId", "winningBidInfo:$winningBidInfo", "error:${error?.message}")
            // An error means the load failed, with no placement name passed on. Success reports
            // the placement that was cached.
            if (error != null) {
                onAdLoadFailed()
            } else {
                onAdLoaded(placementName)
            }
        }

        override fun onAdClicked(placementName: String) {
            Log.i?.info("ChartboostVideo", "HeliumFullscreenAdListener", "广告被点击", "placementName:$placementName")
            this@ChartboostVideoImp.onAdClicked(placementName)
        }

        override fun onAdClosed(placementName: String, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostVideo", "HeliumFullscreenAdListener", "广告关闭", "placementName:$placementName", "error:${error?.message}")
            // The close is forwarded even when an error is attached.
            onAdClose(placementName)
        }

        override fun onAdImpressionRecorded(placementName: String) {
            Log.i?.info("ChartboostVideo", "HeliumFullscreenAdListener", "onAdImpressionRecorded", "placementName:$placementName")
        }

        override fun onAdRewarded(placementName: String) {
            Log.i?.info("ChartboostVideo", "HeliumFullscreenAdListener", "获得激励奖励", "placementName:$placementName")
            // The reward is forwarded to the base class, unlike the interstitial, which only logs
            // it.
            onAdReward(placementName)
        }

        override fun onAdShown(placementName: String, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostVideo", "HeliumFullscreenAdListener", "广告展示", "placementName:$placementName", "error:${error?.message}")
            // A show error goes to onAdShowFailed. Otherwise onAdShow is called.
            if (error != null) {
                onAdShowFailed(placementName)
            } else {
                onAdShow(placementName)
            }
        }
    }

    /**
     * This is a var because innerResetVideo swaps in an instance bound to a new activity.
     */
    private var rewardedAd: HeliumRewardedAd

    init {
        rewardedAd = HeliumRewardedAd(activity, unitId, listener)
        Log.i?.info("ChartboostVideo", "HeliumRewardedAd", "init", "加载广告")
        rewardedAd.load()
    }

    override fun destroyVideo() {
        Log.i?.info("ChartboostVideo", "HeliumRewardedAd", "销毁")
        rewardedAd.destroy()
    }

    override fun hasAdImp(): Boolean {
        val isReady = rewardedAd.readyToShow()
        Log.i?.info("ChartboostVideo", "HeliumRewardedAd", "广告是否加载好", isReady)
        return isReady
    }

    /**
     * Records the new activity, then builds a fresh rewarded ad for it and starts loading it with
     * the same unit id and listener.
     */
    override fun innerResetVideo(activity: Activity) {
        this.activity = activity
        Log.i?.info("ChartboostVideo", "HeliumRewardedAd", "innerResetVideo", "加载广告")
        rewardedAd = HeliumRewardedAd(activity, unitId, listener)
        rewardedAd.load()
    }

    override fun reloadAd() {
        // Clears what the SDK holds as loaded before requesting again. The constructor and the
        // reset only call load.
        rewardedAd.clearLoaded()
        Log.i?.info("ChartboostVideo", "HeliumRewardedAd", "加载广告")
        rewardedAd.load()
    }

    override fun showVideoImp() {
        Log.i?.info("ChartboostVideo", "HeliumRewardedAd", "展示广告")
        // The result of the show comes back through onAdShown, and later through onAdRewarded and
        // onAdClosed.
        rewardedAd.show()
    }
}
