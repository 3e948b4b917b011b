/*
 * Sends analytics events to Firebase Analytics through one shared object. Helpers such as
 * logAdDisplay, logAd and logScreen turn an enum and a few arguments into a fixed event name and
 * key/value pairs, then pass them to logEvent. logEvent converts the pairs into a Bundle and
 * reports it unless Analytics.isDebug() is true. setDefaultParameter builds up a shared bundle
 * that Firebase attaches to later events. The object reads Analytics.getContext() when it is first
 * accessed.
 */
package com.ixtafen.analytics.event

import android.os.Bundle
import com.ixtafen.analytics.Analytics
import com.ixtafen.shared_preferences.SpValue

object EventHelper {
    private val eventState = SpValue(Analytics.getContext(), "event_state", 0L)
    private val defaultBundle = Bundle()
    private val defaultParams = HashMap<String, Any>()

    /**
     * Each call adds or replaces one key in the shared bundle and then passes the whole
     * accumulated bundle to Firebase again, so earlier defaults stay in effect. Types other than
     * Boolean, Int, Long and String are stored as their toString() text, so a Double 1.5 becomes
     * "1.5".
     */
    fun setDefaultParameter(key: String, value: Any) {
        when(value) {
            is Boolean -> {
                defaultBundle.putBoolean(key, value)
                defaultParams[key] = value
            }
            is Int -> {
                defaultBundle.putInt(key, value)
                defaultParams[key] = value
            }
            is Long -> {
                defaultBundle.putLong(key, value)
                defaultParams[key] = value
            }
            is String -> {
                defaultBundle.putString(key, value)
                defaultParams[key] = value
            }
            else -> {
                defaultBundle.putString(key, value.toString())
                defaultParams[key] = value.toString()
            }
        }
        Analytics.getFirebaseAnalytics().setDefaultEventParameters(defaultBundle)
    }

    /**
     * 调试模式下只拼接事件文本，不上报
     */
    fun logEvent(event: String, vararg pairs: Pair<String, Any>) {
        if (Analytics.isDebug()) {
            val builder = StringBuilder()
            builder.append(event)
            builder.append("-->\n")
            for (pair in pairs) {
                builder.append('[')
                builder.append(pair.first)
                builder.append(':')
                builder.append(pair.second)
                builder.append(']')
                builder.append('\n')
            }
            builder.toString()
        } else if (pairs.isEmpty()) {
            Analytics.getFirebaseAnalytics().logEvent(event, null)
        } else {
            val bundle = Bundle()
            val map = HashMap<String, Any>()
            for (pair in pairs) {
                val second = pair.second
                // Only Int and String keep their type here. Long, Boolean and any other value are
                // sent as toString() text, so a Long 30L arrives as the string "30".
                when (second) {
                    is Int -> {
                        bundle.putInt(pair.first, second)
                        map[pair.first] = second
                    }
                    is String -> {
                        bundle.putString(pair.first, second)
                        map[pair.first] = second
                    }
                    else -> {
                        bundle.putString(pair.first, second.toString())
                        map[pair.first] = second.toString()
                    }
                }
            }
            Analytics.getFirebaseAnalytics().logEvent(event, bundle)
        }
    }


    /**
     * 广告展示事件
     */
    enum class AdDisplay(val value: String) {
        /**
         * The value string, not the constant name, is what logAdDisplay sends as the result
         * parameter.
         */
        BTN_ENABLE("btn_enable"),
        BTN_DISABLE("btn_disable"),
        BTN_CLICK("btn_click"),
        INTERSTITIAL_ENABLE("interstitial_enable"),
        INTERSTITIAL_DISABLE("interstitial_disable"),
        VIDEO_DISPLAY("video_display"),
        INTERSTITIAL_DISPLAY("interstitial_display")
    }

    enum class AdType(val value: String) {
        AD_VIDEO("video"),
        AD_INTERSTITIAL("interstitial"),
        AD_BANNER("banner")
    }

    enum class AdState(val value: String) {
        /**
         * These values are sent by logAd as the result text.
         */
        AD_LOADED("onAdLoadSucceeded"),
        AD_SHOWED("onAdShow"),
        AD_CLOSED("onAdClosed"),
        AD_CLICKED("onAdClicked"),
        AD_REWARDED("onRewarded")
    }

    fun logAdDisplay(location: String, result: AdDisplay) {
        logEvent("ad_display", "location" to location, "result" to result.value)
    }

    enum class LaunchPurchase(val value: String) {
        LAUNCH_PURCHASE("launch_purchase"),
        PURCHASE_SUCCESS("purchase_success")
    }

    fun logLaunchPurchase(sku: String, result: LaunchPurchase) {
        logEvent("launch_purchase", "sku" to sku, "result" to result.value)
    }

    /**
     * 内购展示事件
     */
    enum class PurchaseDisplay(val value: String) {
        PURCHASE_BTN("purchase_btn"),
        PURCHASE_BTN_CLICK("purchase_btn_click")
    }

    fun logPurchaseDisplay(location: String, result: PurchaseDisplay) {
        logEvent("purchase_display", "location" to location, "result" to result.value)
    }

    fun logAd(result: AdState, adType: AdType, adPlatform: String) {
        // All three parameters reach Firebase as strings, since each one is converted to text
        // before it is sent.
        logEvent("ad", "result" to result.value, "ad_type" to adType.value, "ad_platform" to adPlatform)
    }

    /**
     * 页面使用时长
     */
    fun logScreen(useTime: Int, view: String) {
        // use_time is an Int, so it reaches Firebase as a numeric parameter, while view is sent as
        // text.
        logEvent("screen", "use_time" to useTime, "view" to view)
    }
}
