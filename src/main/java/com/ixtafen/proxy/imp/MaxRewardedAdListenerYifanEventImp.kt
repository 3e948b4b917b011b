/*
 * Turns MAX rewarded-ad callbacks into YiFan platform events named "ad_show", "ad_click" and
 * "ad_error". On close it logs either "ad_ok" or "ad_cancel". The choice at close depends on the
 * reward flag. So the callbacks for one ad must arrive in this order: displayed, then optionally
 * rewarded, then hidden.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.ixtafen.event.EwEventSDK

internal class MaxRewardedAdListenerYifanEventImp(private val context: Context) : MaxRewardedAdListener {

    /**
     * Set by onUserRewarded and cleared by onAdDisplayed. It is not cleared on close, so it keeps
     * the last outcome until the next display.
     */
    private var reward = false

    override fun onAdLoaded(ad: MaxAd?) {

    }

    override fun onAdDisplayed(ad: MaxAd?) {
        reward = false
        EwEventSDK.getYiFanPlatform().logEvent(
            context,
            "ad_show", mapOf(
                "ad_type" to "video",
                "ad_provider" to (ad?.networkName ?: "unknown")
            )
        )
    }

    /**
     * Example: display sets the flag to false, onUserRewarded sets it to true, and hiding then
     * logs "ad_ok". Hiding without a reward callback in between logs "ad_cancel".
     */
    override fun onAdHidden(ad: MaxAd?) {
        if (reward) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context,
                "ad_ok", mapOf(
                    "ad_type" to "video",
                    "ad_provider" to (ad?.networkName ?: "unknown")
                )
            )
        } else {
            EwEventSDK.getYiFanPlatform().logEvent(
                context,
                "ad_cancel", mapOf(
                    "ad_type" to "video",
                    "ad_provider" to (ad?.networkName ?: "unknown")
                )
            )
        }
        // This runs after either branch, so the "ad_id" default parameter is removed on every
        // close, whether or not a reward was earned.
        EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(context, "ad_id")
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {

    }

    override fun onAdClicked(ad: MaxAd?) {
        EwEventSDK.getYiFanPlatform().logEvent(
            context,
            "ad_click", mapOf(
                "ad_type" to "video",
                "ad_provider" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        EwEventSDK.getYiFanPlatform().logEvent(
            context,
            "ad_error", mapOf(
                "ad_type" to "video",
                "ad_provider" to (ad?.networkName ?: "unknown")
            )
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onRewardedVideoStarted(ad: MaxAd?) {
    }

    @Deprecated("Deprecated in Java")
    override fun onRewardedVideoCompleted(ad: MaxAd?) {
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        this.reward = true
    }

}
