/*
 * Acts as a Helium impression observer that first passes each impression to the wrapped observer.
 * It then extracts revenue, currency, network, placement and ad type from the impression's
 * ilrdInfo and fans those values out to transfer observers. Each proxy method registers one such
 * observer and returns the builder, so the calls can be chained.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.chartboost.heliumsdk.HeliumIlrdObserver
import com.chartboost.heliumsdk.HeliumImpressionData
import com.ixtafen.proxy.call.AdjustRevenue
import com.ixtafen.proxy.call.HeliumCrs
import com.ixtafen.proxy.call.Taichi30
import com.ixtafen.proxy.imp.HeliumIlrdObserverAROImp
import com.ixtafen.proxy.imp.HeliumIlrdObserverFirebaseEventImp
import com.ixtafen.proxy.imp.HeliumIlrdObserverYifanEventImp
import com.ixtafen.proxy.transfer.HeliumIlrdTransferObserver

/**
 * The base set starts empty because null is passed up; the wrapped observer lives outside it and
 * is called directly.
 */
class HeliumIlrdObserverProxyBuilder(private val listener: HeliumIlrdObserver?) : BaseBuilder<HeliumIlrdTransferObserver>(null), HeliumIlrdObserver {

    fun create2() = apply {

    }

    override fun onImpression(impData: HeliumImpressionData) {
        // Runs before the revenue check, so the wrapped observer also sees impressions that are
        // dropped below.
        listener?.onImpression(impData)

        impData.ilrdInfo.apply {
            val adRevenue = optDouble("ad_revenue",-1.0)
            // A missing ad_revenue yields -1.0 and ends onImpression here, since return inside the
            // inline apply leaves the whole method; a revenue of exactly 0.0 still goes on.
            if (adRevenue < 0) return

            val currency = optString("currency_type","USD")
            val networkName = optString("network_name","unknown")
            // placement_name feeds adUnit while line_item_name feeds placement, matching the
            // argument order passed below.
            val adUnit = optString("placement_name","unknown")
            val placement = optString("line_item_name","unknown")
            val originType = optString("placement_type","unknown")
            // "rewarded" is reported as "video"; unknown types pass through unchanged
            val adType = when(originType){
                "interstitial" -> "interstitial"
                "rewarded" -> "video"
                "banner" -> "banner"
                else -> originType
            }
            // Example: ad_revenue 0.002 with placement_type rewarded reaches every registered
            // observer as revenue 0.002 and adType video.
            notifyListeners { onImpression(adRevenue,currency,networkName,adType,placement,adUnit) }
        }
    }

    fun proxyYifanEvent(context: Context) = apply {
        addListener(HeliumIlrdObserverYifanEventImp(context))
    }

    fun proxyAdjustAdLtv() = apply {
        addListener(HeliumCrs)
    }
    /**
     * Each call adds a new anonymous observer, so calling it twice makes AdjustRevenue.onAdRevenue
     * run twice per impression; only the revenue is forwarded.
     */
    fun proxyAdjustRevenue(context: Context,adjustEvent:String) = apply {
        addListener(object : HeliumIlrdTransferObserver{
            override fun onImpression(
                revenue: Double,
                currency: String,
                networkName: String,
                adType: String,
                placement: String,
                adUnit: String
            ) {
                AdjustRevenue.onAdRevenue(context,adjustEvent,revenue)
            }
        })
    }


    /**
     * Like proxyTaichi005 and proxyTaichi30, this forwards only the revenue, each to its own
     * Taichi30 method; the other fields are ignored.
     */
    fun proxyTaichi001(context: Context) = apply {
        addListener(object : HeliumIlrdTransferObserver{
            override fun onImpression(
                revenue: Double,
                currency: String,
                networkName: String,
                adType: String,
                placement: String,
                adUnit: String
            ) {
                Taichi30.onAdRevenue001(context,revenue)
            }
        })
    }

    fun proxyTaichi005(context: Context) = apply {
        addListener(object : HeliumIlrdTransferObserver{
            override fun onImpression(
                revenue: Double,
                currency: String,
                networkName: String,
                adType: String,
                placement: String,
                adUnit: String
            ) {
                Taichi30.onAdRevenue005(context,revenue)
            }
        })
    }

    fun proxyTaichi30(context: Context) = apply {
        addListener(object : HeliumIlrdTransferObserver{
            override fun onImpression(
                revenue: Double,
                currency: String,
                networkName: String,
                adType: String,
                placement: String,
                adUnit: String
            ) {
                Taichi30.onAdRevenue(context,revenue)
            }
        })
    }

    fun proxyARO(context: Context) = apply {
        addListener(HeliumIlrdObserverAROImp(context))
    }

    fun proxyFirebaseEvent(context: Context) = apply {
        addListener(HeliumIlrdObserverFirebaseEventImp(context))
    }

    override fun create(): HeliumIlrdTransferObserver {
        return object :HeliumIlrdTransferObserver{
            override fun onImpression(
                revenue: Double,
                currency: String,
                networkName: String,
                adType: String,
                placement: String,
                adUnit: String
            ) {

            }

        }
    }

}
