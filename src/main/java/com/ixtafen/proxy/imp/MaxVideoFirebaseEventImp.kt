/*
 * Reports rewarded-video callbacks from the MAX listener to the Firebase platform of EwEventSDK.
 * It has the same shape as the interstitial reporter, but "ad_type" is "video". Each callback is
 * logged under the event name "ad" with a "result" value naming the stage. "ad_platform" comes
 * from the ad's network name, or "unknown" when the ad or the name is null. No state is kept
 * between callbacks, so each one is logged on its own as it arrives.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.ixtafen.event.EwEventSDK

internal class MaxVideoFirebaseEventImp(private val context: Context) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdLoadSucceeded",
                "ad_type" to "video",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdShow",
                "ad_type" to "video",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdHidden(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdClosed",
                "ad_type" to "video",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    /**
     * The reward is logged as its own "onRewarded" result at the moment it is granted. It is not
     * folded into the close event, as the YiFan listener does. So a rewarded view produces both
     * "onRewarded" and a later "onAdClosed" event.
     */
    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onRewarded",
                "ad_type" to "video",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {

    }

    override fun onAdClicked(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdClicked",
                "ad_type" to "video",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onError",
                "ad_type" to "video",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onRewardedVideoStarted(ad: MaxAd?) {
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
    }

}
