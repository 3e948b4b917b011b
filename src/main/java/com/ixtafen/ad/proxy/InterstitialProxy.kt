/*
 * Checks for and shows an interstitial ad for one ad id, gated by a remote config switch, a
 * no-ad-user check and optional event reporting. Both methods take the same path. The no-ad check
 * may return false at once. Next, EwConfigSDK.getBoolean(adId, defaultSwitch) decides whether
 * AdManager is consulted at all, which gives a three-state result where null means the switch is
 * off. When AdCreator.enableYifan is set, that result is reported as a flags value. showAd also
 * manages an ad_id default event parameter and the adjustEvent tracking around the show call.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.util.Log
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK

/**
 * adId serves both as the remote config key and as the reported ad_id; a non-empty adjustEvent is
 * tracked only after a successful show.
 */
class InterstitialProxy internal constructor(internal var adId: String, internal var adjustEvent: String? = null) {

    fun hasAd(
        context: Context,
        checkTime: Boolean = false,
        tag: String? = null,
        ignoreNoAd: Boolean = false,
        defaultSwitch: Boolean = true,
    ): Boolean {
        Log.i?.info("Interstitial", "调用是否有插屏", adId)
        // Passing ignoreNoAd = true skips this check; the early return happens before any event is
        // logged.
        if(!ignoreNoAd && AdCreator.noAdCallback()) {
            Log.i?.info("Interstitial", "无广告用户，返回无")
            return false
        }
        // defaultSwitch is the fallback given to the config lookup, so by default the switch
        // counts as on.
        val hasInterstitial = when {
            EwConfigSDK.getBoolean(adId, defaultSwitch) -> {
                AdManager.isInterstitialReady(checkTime, tag)
            }
            else -> {
                Log.i?.info("Interstitial", "在线参数[$adId]关闭插屏")
                null
            }
        }
        if(AdCreator.enableYifan) {
            // For example, a switch turned off gives null, which is reported as "cd" rather than
            // "no_ad".
            val flags = when(hasInterstitial) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_btnshow",
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "interstitial")
            )
        }
        // Callers cannot tell a switched-off ad from an unavailable one, because null collapses to
        // false here.
        return hasInterstitial == true
    }

    fun showAd(
        context: Context,
        checkTime: Boolean = false,
        tag: String? = null,
        ignoreNoAd: Boolean = false,
        defaultSwitch: Boolean = true,
        callback: ((Boolean)->Unit)? = null
    ): Boolean {
        Log.i?.info("Interstitial", "调用请求展示插屏", adId)
        if(!ignoreNoAd && AdCreator.noAdCallback()) {
            Log.i?.info("Interstitial", "无广告用户，不展示")
            return false
        }
        if(AdCreator.enableYifan) {
            // The parameter is set before the show call and stays in place only if the show
            // returns true; otherwise it is removed below.
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(context, "ad_id", adId)
        }
        val show = when {
            EwConfigSDK.getBoolean(adId, defaultSwitch) -> {
                // A context that is not a FragmentActivity is passed as null instead of failing
                // the cast.
                AdManager.showInterstitialAd(context as? FragmentActivity, checkTime, tag, callback)
            }
            else -> {
                Log.i?.info("Interstitial", "在线参数[$adId]关闭插屏")
                null
            }
        }
        if(AdCreator.enableYifan) {
            val flags = when (show) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_call",
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "interstitial")
            )
            // Both a false result and a switched-off (null) result clear ad_id, and in those cases
            // adjustEvent is never tracked.
            if (show != true) {
                EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(context, "ad_id")
            } else {
                val event = adjustEvent
                if (!event.isNullOrEmpty()) {
                    EwEventSDK.trackAdjustEvent(event)
                }
            }
        }
        return show == true
    }
}
