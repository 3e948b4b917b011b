/*
 * Forwards each HeliumIlrdTransferObserver impression to FirebaseEvent.adImpression as an
 * impression record, so one callback produces one call.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.ixtafen.proxy.call.FirebaseEvent
import com.ixtafen.proxy.transfer.HeliumIlrdTransferObserver

class HeliumIlrdObserverAROImp(private val context: Context) : HeliumIlrdTransferObserver {

    override fun onImpression(
        revenue: Double,
        currency: String,
        networkName: String,
        adType: String,
        placement: String,
        adUnit: String
    ) {
        // The fixed "chartboost" label is passed as the last argument, and placement is not passed
        // on.
        FirebaseEvent.adImpression(context, revenue, currency, networkName, adType, adUnit, "chartboost")
    }
}
