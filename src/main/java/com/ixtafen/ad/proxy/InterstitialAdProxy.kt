/*
 * Gates and reports interstitial ad requests for one ad id. Each call first rejects no-ad users
 * unless skipNoAdCheck is set, then checks EwConfigSDK for adId before asking AdManager. The
 * outcome has three values: true or false from AdManager, or null when config turns the id off.
 * With AdCreator.enableYifan on, these are logged as has_ad, no_ad or cd, and callers get true
 * only for the first case.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.ad.base.util.Log

open class InterstitialAdProxy(
    private val adId: String,
    private val eventName: String?
) {
    fun hasAd(context: Context, force: Boolean = false, placement: String? = null, skipNoAdCheck: Boolean = false, checkConfig: Boolean = true): Boolean {
        val debugger = Log
        debugger.i?.info("Interstitial", "调用是否有插屏", adId)
        // A no-ad user gets false here, before any config lookup or event logging.
        if (!skipNoAdCheck && AdCreator.noAdCallback.invoke()) {
            debugger.i?.info("Interstitial", "无广告用户，返回无")
            return false
        }

        // Null marks a config shutdown, kept distinct from AdManager reporting no ad.
        val bl = if (EwConfigSDK.getBoolean(adId, checkConfig)) {
            AdManager.isInterstitialReady(force, placement)
        } else {
            debugger.i?.info("Interstitial", "在线参数[$adId]关闭插屏")
            null
        }
        if (AdCreator.enableYifan) {
            val sFlags = when (bl) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            val event = mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to "interstitial")
            EwEventSDK.getEventPlatform().logEvent(context, "ad_btnshow", event)
        }
        return bl == true
    }

    fun showAd(
        context: Context,
        force: Boolean = false,
        placement: String? = null,
        skipNoAdCheck: Boolean = false,
        checkConfig: Boolean = true,
        callback: ((Boolean) -> Unit)? = null
    ): Boolean {
        val debugger = Log
        debugger.i?.info("Interstitial", "调用请求展示插屏", adId)
        if (!skipNoAdCheck && AdCreator.noAdCallback.invoke()) {
            debugger.i?.info("Interstitial", "无广告用户，不展示")
            return false
        }

        if (AdCreator.enableYifan) {
            // ad_id is attached to the default event parameters before showing, so events logged
            // during the show carry it; it is removed below if nothing was shown.
            EwEventSDK.getEventPlatform().addDefaultEventParameters(context, "ad_id", adId)
        }

        val bl = if (EwConfigSDK.getBoolean(adId, checkConfig)) {
            // A context that is not a FragmentActivity is passed on as null.
            AdManager.showInterstitialAd(context as? FragmentActivity, force, placement, callback)
        } else {
            debugger.i?.info("Interstitial", "在线参数[$adId]关闭插屏")
            null
        }
        if (AdCreator.enableYifan) {
            val sFlags = when (bl) {
                true -> "has_ad"
                false -> "no_ad"
                else -> "cd"
            }
            EwEventSDK.getEventPlatform().logEvent(context, "ad_call", mapOf("flags" to sFlags, "ad_id" to adId, "ad_type" to "interstitial"))

            // Only a successful show fires the Adjust event, and only for a non-empty eventName;
            // false and null both drop the ad_id parameter.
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
