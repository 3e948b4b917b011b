/*
 * Wraps another ad listener and passes each revenue event on to it first. It then reports the
 * event to Adjust with the AppLovin MAX network, unit and placement.
 */
package com.ixtafen.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

internal class AdjustRevenueReporter(adListener: AdListener) : WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        val maxAd = ad.rawInfo as MaxAd
        // Events without a revenue value still reach the wrapped listener but are not reported to
        // Adjust.
        val rev = ad.revenue ?: return
        val adjustAdRevenue = AdjustAdRevenue("applovin_max_sdk").apply {
            setRevenue(rev.value, "USD")
            setAdRevenueNetwork(maxAd.networkName)
            setAdRevenueUnit(maxAd.adUnitId)
            setAdRevenuePlacement(maxAd.placement)
        }
        Adjust.trackAdRevenue(adjustAdRevenue)
    }
}
