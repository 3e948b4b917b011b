/*
 * Reports AppLovin MAX paid revenue to FirebaseEvent.revenue, but only for four ad formats,
 * sending revenue as "USD".
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.proxy.call.FirebaseEvent

class MaxAdRevenueFirebaseEventImp(private val context: Context) : MaxAdRevenueListener {

    override fun onAdRevenuePaid(ad: MaxAd?) {
        ad ?: return
        // Any format not listed, such as MREC or APP_OPEN, returns here, so no revenue is reported
        // for it.
        val adType = when (ad.format) {
            MaxAdFormat.BANNER -> "banner"
            MaxAdFormat.INTERSTITIAL -> "interstitial"
            MaxAdFormat.REWARDED -> "video"
            MaxAdFormat.NATIVE -> "native"
            else -> return
        }
        FirebaseEvent.revenue(context, ad.revenue, "USD", ad.networkName, adType)
    }
}
