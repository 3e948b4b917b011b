/*
 * Forwards AppLovin MAX ad revenue to Adjust as an AdjustAdRevenue with source "applovin_max_sdk".
 * Revenue is sent in USD, together with the ad's network, unit and placement.
 */
package com.ixtafen.proxy.call

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib

/**
 * AppLovin MAX 的广告收益转给 Adjust（sdk2sdk），与 [HeliumCrs] 对应
 */
object MaxAdCrs {
    init {
        // Runs the first time MaxAdCrs is used. It throws IllegalStateException when the event
        // library cannot be loaded, so that first use fails.
        Lib.EwEventSDK.require()
    }

    @JvmStatic
    fun onAdRevenuePaid(maxAd: MaxAd?) {
        // This runs before the null check, so it still happens when maxAd is null.
        EwProxyInnerSupport.appendSdk2sdkApplovin()
        if (maxAd == null) return
        val adjustAdRevenue = AdjustAdRevenue("applovin_max_sdk")
        adjustAdRevenue.setRevenue(maxAd.revenue, "USD")
        adjustAdRevenue.setAdRevenueNetwork(maxAd.networkName)
        adjustAdRevenue.setAdRevenueUnit(maxAd.adUnitId)
        adjustAdRevenue.setAdRevenuePlacement(maxAd.placement)
        Adjust.trackAdRevenue(adjustAdRevenue)
    }
}
