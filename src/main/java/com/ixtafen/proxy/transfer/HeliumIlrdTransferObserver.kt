/*
 * Callback that receives one ad impression's revenue with its currency, network, ad type,
 * placement and ad unit.
 */
package com.ixtafen.proxy.transfer

interface HeliumIlrdTransferObserver {
    fun onImpression(revenue: Double, currency: String, networkName: String, adType: String, placement: String, adUnit: String)
}
