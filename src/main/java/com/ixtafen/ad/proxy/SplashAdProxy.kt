/*
 * Gates and reports splash ads for one ad id, following the interstitial pattern. A no-ad user is
 * rejected unless skipNoAdCheck is set, and config for adId decides whether AdManager is
 * consulted. The three-valued outcome is logged as has_ad, no_ad or cd under
 * AdCreator.enableYifan, and only true is returned as true. hasSplash only queries readiness,
 * while showSplash passes the callback to AdManager.showSplash.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdType
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.ad.base.util.Log

open class SplashAdProxy(
    private val adId: String,
    private val eventName: String?
) {
    fun hasSplash(context: Context, skipNoAdCheck: Boolean = false, checkConfig: Boolean = true): Boolean {
        val debugger = Log
        debugger.i?.info("Splash", "调用是否有开屏", adId)
        if (!skipNoAdCheck && AdCreator.noAdCallback.invoke()) {
            debugger.i?.info("Splash", "无广告用户，返回无")
            return false
        }

        // Null means config turned this id off; it is reported as cd rather than no_ad.
        val bl = if (EwConfigSDK.getBoolean(adId, checkConfig)) {
            AdManager.isSplashReady()
        } else {
            debugger.i?.info("Interstitial", "在线参数[$adId]关闭开屏")
            null
        }
        if (AdCreator.enableYifan) {
            val sFlags = when (bl) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getEventPlatform().logEvent(context, "ad_btnshow", mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to AdType.SPLASH.value))
        }
        return bl == true
    }

    fun showSplash(context: Context, skipNoAdCheck: Boolean, checkConfig: Boolean, callback: ((Boolean) -> Unit)?): Boolean {
        val debugger = Log
        debugger.i?.info("Splash", "调用请求开屏", adId)
        if (!skipNoAdCheck && AdCreator.noAdCallback.invoke()) {
            debugger.i?.info("Splash", "无广告用户，返回无")
            return false
        }

        if (AdCreator.enableYifan) {
            // Attached before showing so events during the splash carry ad_id; it is removed below
            // unless the splash was shown.
            EwEventSDK.getEventPlatform().addDefaultEventParameters(context, "ad_id", adId)
        }

        val bl = if (EwConfigSDK.getBoolean(adId, checkConfig)) {
            // The callback goes to AdManager unwrapped, so the Adjust event below depends on the
            // show result returned here, not on the callback.
            AdManager.showSplash(callback)
        } else {
            debugger.i?.info("Interstitial", "在线参数[$adId]关闭开屏")
            null
        }
        if (AdCreator.enableYifan) {
            val sFlags = when (bl) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getEventPlatform().logEvent(context, "ad_call", mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to AdType.SPLASH.value))

            // The Adjust event fires only for a shown splash with a non-empty eventName.
            if (bl == true) {
                if (eventName != null && eventName.isNotEmpty()) {
                    EwEventSDK.trackAdjustEvent(eventName)
                }
            } else {
                EwEventSDK.getEventPlatform().removeDefaultEventParameters(context, "ad_id")
            }
        }
        return bl == true
    }
}
