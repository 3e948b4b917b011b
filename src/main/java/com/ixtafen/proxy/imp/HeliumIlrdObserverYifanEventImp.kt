/*
 * Reports each HeliumIlrdTransferObserver impression to YifanEvent.adRevenue as it arrives.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.ixtafen.proxy.call.YifanEvent
import com.ixtafen.proxy.transfer.HeliumIlrdTransferObserver

class HeliumIlrdObserverYifanEventImp(private val context: Context) : HeliumIlrdTransferObserver {

    override fun onImpression(
        revenue: Double,
        currency: String,
        networkName: String,
        adType: String,
        placement: String,
        adUnit: String
    ) {
        // The currency, placement and ad unit arguments are not passed on, so revenue goes over as
        // received.
        YifanEvent.adRevenue(context, revenue, networkName, adType)
    }
}
