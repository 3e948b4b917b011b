/*
 * Reports interstitial ad lifecycle callbacks from the MAX mediation listener to the Firebase
 * platform of EwEventSDK. Every reported callback logs the same event name "ad" and tells the
 * stages apart by the "result" parameter, so anyone reading the data filters on "result" rather
 * than on the event name. "ad_type" is fixed to "interstitial", and "ad_platform" carries the ad's
 * network name. The instance keeps no state beyond the Context passed to each log call.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.ixtafen.event.EwEventSDK

internal class MaxInterstitialFirebaseEventImp(private val context: Context) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd?) {
        // When ad is null, or its network name is null, "ad_platform" falls back to "unknown".
        // Every handler here uses the same fallback.
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdLoadSucceeded",
                "ad_type" to "interstitial",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdShow",
                "ad_type" to "interstitial",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdHidden(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdClosed",
                "ad_type" to "interstitial",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {

    }

    override fun onAdClicked(ad: MaxAd?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onAdClicked",
                "ad_type" to "interstitial",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

    /**
     * A failure to show is logged with result "onError". It is a separate event from the
     * "onAdClosed" close event.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        EwEventSDK.getFirebasePlatform().logEvent(
            context,
            "ad", mapOf(
                "result" to "onError",
                "ad_type" to "interstitial",
                "ad_platform" to (ad?.networkName ?: "unknown")
            )
        )
    }

}
