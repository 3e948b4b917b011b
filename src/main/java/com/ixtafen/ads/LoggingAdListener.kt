/*
 * Wraps an AdListener so that every ad event is logged after the WrapAdListener base handling for
 * that event has run. Each log line starts with the ad type in lowercase. Load and show failures
 * go to logError with the exception message. All other events go to logInfo.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

open class LoggingAdListener(adListener: AdListener) : WrapAdListener(adListener) {
    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        // For an ad whose type prints as BANNER, this logs "banner onAdClicked".
        logInfo("${ad.type.toString().lowercase()} onAdClicked")
    }

    override fun onAdClosed(ad: Ad) {
        super.onAdClosed(ad)
        logInfo("${ad.type.toString().lowercase()} onAdClosed")
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        super.onAdFailedToLoad(ad, e)
        // If e.message is null, the interpolated text reads "msg:null".
        logError("${ad.type.toString().lowercase()} onAdFailedToLoad msg:${e.message}")
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        super.onAdFailedToShow(ad, e)
        logError("${ad.type.toString().lowercase()} onAdFailedToShow msg:${e.message}")
    }

    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        logInfo("${ad.type.toString().lowercase()} onAdLoaded")
    }

    override fun onAdRequest(ad: Ad) {
        super.onAdRequest(ad)
        logInfo("${ad.type.toString().lowercase()} onAdRequest")
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        logInfo("${ad.type.toString().lowercase()} onAdRevenue")
    }

    override fun onAdRewarded(ad: Ad) {
        super.onAdRewarded(ad)
        logInfo("${ad.type.toString().lowercase()} onAdRewarded")
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        logInfo("${ad.type.toString().lowercase()} onAdShown")
    }
}
