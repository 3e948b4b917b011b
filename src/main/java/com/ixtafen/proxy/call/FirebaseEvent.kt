/*
 * Forwards ad revenue figures to the Firebase platform of EwEventSDK as named events. Each method
 * first calls its own EwProxyInnerSupport hook and then logs one parameter map built from its
 * arguments.
 */
package com.ixtafen.proxy.call

import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.proxy.util.EwProxyInnerSupport

object FirebaseEvent {

    /**
     * Logs ad_impression with the revenue under the value key. Arguments are passed through
     * unchanged, with no check on sign or empty strings.
     */
    fun adImpression(context: Context, revenue: Double, currency: String, networkName: String, adFormat: String, adUnit: String, platform: String) {
        EwProxyInnerSupport.appendAro()
        EwEventSDK.getFirebasePlatform().logEvent(context, "ad_impression", mapOf(
            "ad_platform" to platform,
            "ad_unit_name" to adUnit,
            "ad_format" to adFormat,
            "ad_source" to networkName,
            "value" to revenue,
            "currency" to currency
        ))
    }

    fun revenue(context: Context, revenue: Double, currency: String, networkName: String, adType: String) {
        EwProxyInnerSupport.appendFirebaseLro()
        EwEventSDK.getFirebasePlatform().logEvent(context, "revenue", mapOf(
            "type" to adType,
            "currency" to currency,
            "amount" to revenue,
            "source" to networkName
        ))
    }

}
