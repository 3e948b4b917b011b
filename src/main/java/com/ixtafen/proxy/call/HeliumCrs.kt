/*
 * Turns Helium impression revenue into Adjust ad-revenue records with source
 * helium_chartboost_sdk. The data comes either from the raw ILRD JSON of a HeliumImpressionData or
 * from values a HeliumIlrdTransferObserver caller has already extracted. Both paths call the same
 * EwProxyInnerSupport hook before anything else.
 */
package com.ixtafen.proxy.call

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.chartboost.heliumsdk.HeliumImpressionData
import com.ixtafen.proxy.transfer.HeliumIlrdTransferObserver
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import kotlin.jvm.JvmStatic

object HeliumCrs : HeliumIlrdTransferObserver {
    /**
     * Runs once, when the object is first accessed, before either method executes.
     */
    init {
        Lib.EwEventSDK.require()
    }

    @JvmStatic
    fun onAdRevenuePaid(impData: HeliumImpressionData?) {
        EwProxyInnerSupport.appendSdk2sdkChartboost()
        if (impData == null) return
        val adjustAdRevenue = AdjustAdRevenue("helium_chartboost_sdk")
        val ilrd = impData.ilrdInfo
        // A missing ad_revenue yields -1.0 and is dropped below, while zero still passes and is
        // tracked.
        val value = ilrd.optDouble("ad_revenue", -1.0)
        if (value < 0) return
        val currencyCode = ilrd.optString("currency_type", "USD")
        adjustAdRevenue.setRevenue(value, currencyCode)
        adjustAdRevenue.setAdRevenueNetwork(ilrd.optString("network_name", "unknown"))
        // Unit is taken from placement_name and placement from line_item_name, and each falls back
        // to unknown.
        adjustAdRevenue.setAdRevenueUnit(ilrd.optString("placement_name", "unknown"))
        adjustAdRevenue.setAdRevenuePlacement(ilrd.optString("line_item_name", "unknown"))
        Adjust.trackAdRevenue(adjustAdRevenue)
    }

    override fun onImpression(revenue: Double, currency: String, networkName: String, adType: String, placement: String, adUnit: String) {
        EwProxyInnerSupport.appendSdk2sdkChartboost()
        val adjustAdRevenue = AdjustAdRevenue("helium_chartboost_sdk")
        adjustAdRevenue.setRevenue(revenue, currency)
        adjustAdRevenue.setAdRevenueNetwork(networkName)
        adjustAdRevenue.setAdRevenueUnit(adUnit)
        adjustAdRevenue.setAdRevenuePlacement(placement)
        Adjust.trackAdRevenue(adjustAdRevenue)
    }
}
