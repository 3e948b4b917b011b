/*
 * Gates and reports rewarded video for one ad id. Unlike the interstitial and splash flows, there
 * is no no-ad-user check: config for adId and AdManager.isRewardReady decide, with null standing
 * for a config shutdown. showReward calls AdManager.showReward only when readiness is true. It
 * wraps the caller's callback so that a true result first runs onRewarded, which fires the Adjust
 * event for a non-empty eventName.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.ad.base.util.Log

open class RewardVideoAdProxy(
    private val adId: String,
    private val eventName: String?
) {
    fun onRewarded() {
        Log.i?.info("RewardVideo", "获得激励奖励", adId)
        if (eventName != null && eventName.isNotEmpty()) {
            EwEventSDK.trackAdjustEvent(eventName)
        }
    }

    fun hasReward(context: Context, checkConfig: Boolean = true): Boolean {
        val debugger = Log
        debugger.i?.info("RewardVideo", "调用是否有激励", adId)
        // Readiness is only queried here; nothing is shown.
        val bl = if (EwConfigSDK.getBoolean(adId, checkConfig)) {
            AdManager.isRewardReady()
        } else {
            debugger.i?.info("Interstitial", "在线参数[$adId]关闭激励")
            null
        }
        if (AdCreator.enableYifan) {
            val sFlags = when (bl) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getEventPlatform().logEvent(context, "ad_btnshow", mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to "video"))
        }
        return bl == true
    }

    fun showReward(context: Context, checkConfig: Boolean, rewardCallback: ((Boolean) -> Unit)?): Boolean {
        val debugger = Log
        debugger.i?.info("RewardVideo", "调用展示激励", adId)
        val bl = if (EwConfigSDK.getBoolean(adId, checkConfig)) {
            // Readiness is checked again rather than relying on an earlier hasReward call, and
            // showReward is only called when it holds.
            AdManager.isRewardReady()
        } else {
            debugger.i?.info("Interstitial", "在线参数[$adId]关闭激励")
            null
        }
        val sFlags = when (bl) {
            true -> "has_ad"
            false -> "no_ad"
            else -> "cd"
        }
        if (bl == true) {
            if (AdCreator.enableYifan) {
                EwEventSDK.getEventPlatform().addDefaultEventParameters(context, "ad_id", adId)
            }
            if (rewardCallback != null) {
                AdManager.showReward {
                    // Only a true result, meaning a rewarded close, runs onRewarded, and it runs
                    // before the caller's callback.
                    if(it) {
                        onRewarded()
                    }
                    rewardCallback.invoke(it)
                }
            } else {
                // Without a callback the ad is still shown, but onRewarded never runs.
                AdManager.showReward()
            }
            // A shown ad logs ad_call even with enableYifan off; in the not-shown branch ad_call
            // is logged only when enableYifan is on.
            EwEventSDK.getEventPlatform().logEvent(context, "ad_call", mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to "video"))
        } else if (AdCreator.enableYifan) {
            EwEventSDK.getEventPlatform().logEvent(context, "ad_call", mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to "video"))
        }
        return bl == true
    }
}
