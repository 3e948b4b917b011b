/*
 * Sends analytics events through the EwEventSDK event platform; each helper pairs a fixed event
 * name with a small string-keyed map built from its arguments. The nested enums supply the fixed
 * strings logged as "result". The purchase helpers use the application instance as context, while
 * logScreenView uses the caller's.
 */
package com.evnelia.app.cross.stitch.event

import android.content.Context
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.event.EwEventSDK

object EventHelper {
    @JvmStatic
    fun logLaunchPurchase(sku: String, result: LaunchPurchase) {
        EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "launch_purchase", mapOf(
            "sku" to sku,
            "result" to result.value,
        ))
    }

    @JvmStatic
    fun logPurchaseDisplay(location: String, result: PurchaseDisplay) {
        EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "purchase_display", mapOf(
            "location" to location,
            "result" to result.value,
        ))
    }

    @JvmStatic
    fun logScreenView(context: Context, useTime: Int, view: String) {
        EwEventSDK.getEventPlatform().logEvent(context, "screen", mapOf(
            "use_time" to useTime,
            "view" to view,
        ))
    }

    /**
     * Only the value string reaches the event; the enum constant's name is never logged.
     */
    enum class LaunchPurchase(val value: String) {
        LAUNCH_PURCHASE("launch_purchase"),
        PURCHASE_SUCCESS("purchase_success"),
    }

    enum class PurchaseDisplay(val value: String) {
        PURCHASE_BTN("purchase_btn"),
        PURCHASE_BTN_CLICK("purchase_btn_click"),
    }

    enum class AdType(val value: String) {
        AD_VIDEO("video"),
        AD_INTERSTITIAL("interstitial"),
        AD_BANNER("banner"),
        AD_SPLASH("splash"),
        AD_NATIVE("native"),
    }

    enum class AdState(val value: String) {
        AD_LOADED("onAdLoadSucceeded"),
        AD_SHOWED("onAdShow"),
        AD_CLOSED("onAdClosed"),
        AD_CLICKED("onAdClicked"),
        AD_REWARDED("onRewarded"),
    }
}
