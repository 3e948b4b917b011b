/*
 * Checks for and shows a rewarded video for one ad id behind a remote config switch, and unlike
 * the interstitial and splash proxies it has no no-ad-user check. hasAd and showAd both derive a
 * three-state value from AdManager.isRewardReady(), with null when the switch is off. showAd calls
 * AdManager.showReward only when that value is true. getReward tracks adjustEvent and is called
 * from the showReward callback on a true result, but only when the caller supplies rewardInvoke.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.util.Log
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK

class RewardVideoProxy internal constructor(internal var adId: String, internal var adjustEvent: String? = null) {

    /**
     * Nothing records earlier calls, so each call tracks adjustEvent again; an empty or null event
     * is skipped.
     */
    fun getReward() {
        Log.i?.info("RewardVideo", "获得激励奖励", adId)
        val event = adjustEvent
        if(!event.isNullOrEmpty()) {
            EwEventSDK.trackAdjustEvent(event)
        }
    }

    fun hasAd(
        context: Context,
        defaultSwitch: Boolean = true,
    ): Boolean {
        Log.i?.info("RewardVideo", "调用是否有激励", adId)
        // Readiness is null when the remote switch for adId is off, which is reported as "cd".
        val hasVideo = when {
            EwConfigSDK.getBoolean(adId, defaultSwitch) -> {
                AdManager.isRewardReady()
            }
            else -> {
                Log.i?.info("Interstitial", "在线参数[$adId]关闭激励")
                null
            }
        }
        if(AdCreator.enableYifan) {
            val flags = when (hasVideo) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_btnshow",
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "video")
            )
        }
        return hasVideo == true
    }

    fun showAd(
        context: Context,
        defaultSwitch: Boolean = true,
        rewardInvoke: ((Boolean)->Unit)? = null
    ): Boolean {
        Log.i?.info("RewardVideo", "调用展示激励", adId)
        // The flag comes from readiness before the show, not from the outcome of showReward.
        val show = when {
            EwConfigSDK.getBoolean(adId, defaultSwitch) -> {
                AdManager.isRewardReady()
            }
            else -> {
                Log.i?.info("Interstitial", "在线参数[$adId]关闭激励")
                null
            }
        }
        // flags is computed outside the enableYifan check because both branches below use it.
        val flags = when (show) {
            true -> "has_ad"
            false -> "no_ad"
            else -> "cd"
        }
        if(show == true) {
            if(AdCreator.enableYifan) {
                EwEventSDK.getYiFanPlatform().addDefaultEventParameters(context, "ad_id", adId)
            }
            // On a true result getReward runs before the caller's callback; without rewardInvoke
            // no callback is passed, so adjustEvent is not tracked on this path.
            if(rewardInvoke != null) {
                AdManager.showReward {
                    if(it) {
                        getReward()
                    }
                    rewardInvoke.invoke(it)
                }
            }
            else {
                AdManager.showReward()
            }
            // This branch logs ad_call without checking AdCreator.enableYifan, while the else
            // branch logs only when it is set.
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_call",
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "video")
            )
        }
        else if(AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_call",
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "video")
            )
        }
        return show == true
    }
}
