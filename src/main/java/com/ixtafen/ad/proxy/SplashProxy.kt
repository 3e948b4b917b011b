/*
 * Checks for and shows a splash ad for one ad id, using the same gating as the interstitial proxy:
 * a no-ad-user check, then a remote config switch keyed by adId, and then AdManager. hasAd reports
 * readiness from isSplashReady(), and showAd reports the return of showSplash(callback). Either
 * result can be null when the switch is off. With AdCreator.enableYifan set, results are logged
 * with AdType.SPLASH.value as ad_type. showAd adds ad_id as a default event parameter before the
 * show and removes it unless the show returned true.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.base.util.Log
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK

/**
 * A non-empty adjustEvent is tracked after showAd succeeds, and only while enableYifan is set.
 */
class SplashProxy internal constructor(internal var adId: String, internal var adjustEvent: String? = null) {

    fun hasAd(
        context: Context,
        ignoreNoAd: Boolean = false,
        defaultSwitch: Boolean = true
    ): Boolean {
        Log.i?.info("Splash", "调用是否有开屏", adId)
        // With ignoreNoAd = false, a no-ad user returns false before anything is logged.
        if(!ignoreNoAd && AdCreator.noAdCallback()) {
            Log.i?.info("Splash", "无广告用户，返回无")
            return false
        }
        // defaultSwitch is the fallback for the config lookup on adId; null here means the switch
        // is off.
        val hasSplash =  when {
            EwConfigSDK.getBoolean(adId, defaultSwitch) -> {
                AdManager.isSplashReady()
            }
            else -> {
                Log.i?.info("Interstitial", "在线参数[$adId]关闭开屏")
                null
            }
        }
        if(AdCreator.enableYifan) {
            val flags = when (hasSplash) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_btnshow",
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to AdType.SPLASH.value)
            )
        }
        return hasSplash == true
    }

    fun showAd(
        context: Context,
        ignoreNoAd: Boolean = false,
        defaultSwitch: Boolean = true,
        callback: ((Boolean) -> Unit)? = null
    ): Boolean {
        Log.i?.info("Splash", "调用请求开屏", adId)
        if(!ignoreNoAd && AdCreator.noAdCallback()) {
            Log.i?.info("Splash", "无广告用户，返回无")
            return false
        }
        if(AdCreator.enableYifan) {
            // The parameter is added even if the switch turns out to be off; the cleanup below
            // removes it in that case.
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(context, "ad_id", adId)
        }
        val show = when {
            EwConfigSDK.getBoolean(adId, defaultSwitch) -> {
                // The callback is passed to showSplash unchanged; this proxy adds no reward or
                // tracking around it.
                AdManager.showSplash(callback)
            }
            else -> {
                Log.i?.info("Interstitial", "在线参数[$adId]关闭开屏")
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
                mapOf("flags" to flags, "ad_id" to adId, "ad_type" to AdType.SPLASH.value)
            )
            // For example, show == false or null removes ad_id, and only show == true keeps it and
            // tracks adjustEvent.
            if (show != true) {
                EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(context, "ad_id")
            } else {
                val event = adjustEvent
                if (!event.isNullOrEmpty()) {
                    EwEventSDK.trackAdjustEvent(event)
                }
            }
        }
        // Both null and false are returned to the caller as false.
        return show == true
    }
}
