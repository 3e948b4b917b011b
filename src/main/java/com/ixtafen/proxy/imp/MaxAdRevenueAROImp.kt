/*
 * Forwards each AppLovin MAX paid-revenue callback to FirebaseEvent.adImpression with the fixed
 * "appLovin" label.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.proxy.call.FirebaseEvent

class MaxAdRevenueAROImp(private val context: Context) : MaxAdRevenueListener {

    override fun onAdRevenuePaid(ad: MaxAd?) {
        // A null ad returns early. Otherwise revenue is sent as "USD", and the format's display
        // name is the ad type.
        if (ad == null) return
        FirebaseEvent.adImpression(
            context, ad.revenue, "USD", ad.networkName,
            ad.format.displayName, ad.adUnitId, "appLovin"
        )
    }
}
