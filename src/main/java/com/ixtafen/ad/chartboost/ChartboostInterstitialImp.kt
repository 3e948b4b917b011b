/*
 * Adapts a mediated interstitial to the AdInterstitial base class. A load starts as soon as the
 * object is built and again each time it is reset to a new activity. One listener object serves
 * every ad instance, and it turns cache, show, close and click events into the base class
 * callbacks. Readiness comes straight from the SDK's readyToShow. Reward events are only logged.
 */
package com.ixtafen.ad.chartboost

import androidx.fragment.app.FragmentActivity

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.ixtafen.ad.base.AdInterstitial
import com.ixtafen.ad.base.util.Log

internal class ChartboostInterstitialImp(activity: FragmentActivity, private val unitId: String) : AdInterstitial(activity) {
    /**
     * The same listener is handed to every HeliumInterstitialAd made in init and in
     * innerResetInterstitial, so events from any instance reach this object.
     */
    private var listener = object : HeliumFullscreenAdListener {
        override fun onAdCached(placementName: String, loadId: String, winningBidInfo: Map<String, String>, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostInterstitial", "HeliumFullscreenAdListener", "广告已缓存", "placementName:$placementName", "loadId:$loadId", "winningBidInfo:$winningBidInfo", "error:${error?.message}")
            // An error means the load failed. Unlike the success path, no placement name is passed
            // on.
            if (error != null) {
                onAdLoadFailed()
            } else {
                onAdLoaded()
            }
        }

        override fun onAdClicked(placementName: String) {
            Log.i?.info("ChartboostInterstitial", "HeliumFullscreenAdListener", "广告被点击", "placementName:$placementName")
            this@ChartboostInterstitialImp.onAdClicked(placementName)
        }

        override fun onAdClosed(placementName: String, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostInterstitial", "HeliumFullscreenAdListener", "广告关闭", "placementName:$placementName", "error:${error?.message}")
            // The close is forwarded whether or not an error is reported.
            onAdClose(placementName)
        }

        override fun onAdImpressionRecorded(placementName: String) {
            Log.i?.info("ChartboostInterstitial", "HeliumFullscreenAdListener", "onAdImpressionRecorded", "placementName:$placementName")
        }

        override fun onAdRewarded(placementName: String) {
            Log.i?.info("ChartboostInterstitial", "HeliumFullscreenAdListener", "获得激励奖励", "placementName:$placementName")
        }

        override fun onAdShown(placementName: String, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostInterstitial", "HeliumFullscreenAdListener", "广告展示", "placementName:$placementName", "error:${error?.message}")
            // A show error goes to onAdShowFailed. Otherwise the show is reported as a success.
            if (error != null) {
                onAdShowFailed(placementName)
            } else {
                onAdShow(placementName)
            }
        }
    }

    /**
     * This is a var because innerResetInterstitial replaces it with an instance bound to a new
     * activity.
     */
    private var interstitialAd: HeliumInterstitialAd

    init {
        interstitialAd = HeliumInterstitialAd(activity, unitId, listener)
        Log.i?.info("ChartboostInterstitial", "HeliumInterstitialAd", "init", "加载广告")
        interstitialAd.load()
    }

    override fun destroyInterstitial(activity: FragmentActivity?) {
        Log.i?.info("ChartboostInterstitial", "HeliumInterstitialAd", "销毁")
        interstitialAd.destroy()
    }

    override fun hasAdImp(): Boolean {
        val isReady = interstitialAd.readyToShow()
        Log.i?.info("ChartboostInterstitial", "HeliumInterstitialAd", "是否加载好", isReady)
        return isReady
    }

    /**
     * Stores the new activity, then builds and loads a fresh ad for it with the same unit id and
     * listener.
     */
    override fun innerResetInterstitial(activity: FragmentActivity) {
        this.activity = activity
        Log.i?.info("ChartboostInterstitial", "HeliumInterstitialAd", "init", "加载广告")
        interstitialAd = HeliumInterstitialAd(activity, unitId, listener)
        interstitialAd.load()
    }

    override fun reloadAd() {
        // Clears whatever the SDK holds as loaded before asking for a new ad. The constructor and
        // the reset call load without this step.
        interstitialAd.clearLoaded()
        Log.i?.info("ChartboostInterstitial", "HeliumInterstitialAd", "加载广告")
        interstitialAd.load()
    }

    override fun show(activity: FragmentActivity?) {
        Log.i?.info("ChartboostInterstitial", "HeliumInterstitialAd", "展示广告")
        // Shows the instance built at construction or at the latest reset. The outcome arrives
        // through onAdShown.
        interstitialAd.show()
    }
}
