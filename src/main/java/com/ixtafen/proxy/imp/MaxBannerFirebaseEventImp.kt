/*
 * Logs banner lifecycle callbacks to the Firebase platform through EwEventSDK as one event named
 * "ad". The callback is told apart by its "result" value, and ad_type is always "banner". The
 * network goes under "ad_platform", not the "ad_provider" key the YiFan listeners use. Display,
 * hide and load-failure callbacks log nothing.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.ixtafen.event.EwEventSDK

class MaxBannerFirebaseEventImp(private val context: Context) : MaxAdViewAdListener {

    /**
     * Every successful load logs result "onAdLoadSucceeded", with no visibility check, unlike the
     * YiFan banner listener.
     */
    override fun onAdLoaded(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context, "ad", mapOf(
                "result" to "onAdLoadSucceeded",
                "ad_type" to "banner",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdDisplayed(ad: MaxAd?) {
    }

    override fun onAdHidden(ad: MaxAd?) {
    }

    /**
     * Each click logs result "onAdClicked".
     */
    override fun onAdClicked(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context, "ad", mapOf(
                "result" to "onAdClicked",
                "ad_type" to "banner",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    }

    /**
     * Only display failures are logged as "onError"; load failures return without an event.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context, "ad", mapOf(
                "result" to "onError",
                "ad_type" to "banner",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    /**
     * A banner show is counted on expand, not on display, as result "onAdShow".
     */
    override fun onAdExpanded(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context, "ad", mapOf(
                "result" to "onAdShow",
                "ad_type" to "banner",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    /**
     * A close is counted on collapse as result "onAdClosed"; onAdHidden logs nothing, so show and
     * close counts follow expand and collapse.
     */
    override fun onAdCollapsed(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context, "ad", mapOf(
                "result" to "onAdClosed",
                "ad_type" to "banner",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }
}
