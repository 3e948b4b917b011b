/*
 * Passes each HeliumIlrdTransferObserver impression to FirebaseEvent.revenue, one call per
 * callback.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.ixtafen.proxy.call.FirebaseEvent
import com.ixtafen.proxy.transfer.HeliumIlrdTransferObserver

class HeliumIlrdObserverFirebaseEventImp(private val context: Context) : HeliumIlrdTransferObserver {

    override fun onImpression(
        revenue: Double,
        currency: String,
        networkName: String,
        adType: String,
        placement: String,
        adUnit: String
    ) {
        // Only revenue, currency, network and ad type go on; placement and ad unit are dropped,
        // unlike the adImpression path.
        FirebaseEvent.revenue(context, revenue, currency, networkName, adType)
    }
}
