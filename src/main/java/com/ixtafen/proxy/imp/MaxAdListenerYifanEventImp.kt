/*
 * Logs an ad's display lifecycle to the YiFan platform through EwEventSDK for one ad type. Show,
 * close, click and display failure each log one event with the ad type fixed at construction and
 * the ad's network name. Load success and load failure log nothing.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.ixtafen.event.EwEventSDK

/**
 * adType is the same label on every event from this instance, so each ad type needs its own
 * listener.
 */
class MaxAdListenerYifanEventImp(
    private val context: Context,
    private val adType: String
) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd?) {
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        // ad_provider falls back to "unknown" when the ad or its network name is null, the same in
        // every event here.
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_show", mapOf(
            "ad_type" to adType,
            "ad_provider" to (ad?.networkName ?: "unknown")
        ))
    }

    override fun onAdHidden(ad: MaxAd?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_ok", mapOf(
            "ad_type" to adType,
            "ad_provider" to (ad?.networkName ?: "unknown")
        ))
        // Runs only after ad_ok is logged, so the close event is sent before the "ad_id" default
        // parameter is removed.
        EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(context, "ad_id")
    }

    override fun onAdClicked(ad: MaxAd?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_click", mapOf(
            "ad_type" to adType,
            "ad_provider" to (ad?.networkName ?: "unknown")
        ))
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_error", mapOf(
            "ad_type" to adType,
            "ad_provider" to (ad?.networkName ?: "unknown")
        ))
    }
}
