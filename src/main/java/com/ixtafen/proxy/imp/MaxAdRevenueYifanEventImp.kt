/*
 * Reports AppLovin MAX paid revenue to YifanEvent.adRevenue, once per callback with a non-null ad
 * whose format is mapped.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.proxy.call.YifanEvent

class MaxAdRevenueYifanEventImp(private val context: Context) : MaxAdRevenueListener {

    override fun onAdRevenuePaid(ad: MaxAd?) {
        ad ?: return
        // Unlike the Firebase variant, this also maps APP_OPEN to "splash"; any other unmapped
        // format returns without reporting.
        val adType = when (ad.format) {
            MaxAdFormat.BANNER -> "banner"
            MaxAdFormat.INTERSTITIAL -> "interstitial"
            MaxAdFormat.REWARDED -> "video"
            MaxAdFormat.NATIVE -> "native"
            MaxAdFormat.APP_OPEN -> "splash"
            else -> return
        }
        // A null network name is sent as "unknown".
        YifanEvent.adRevenue(context, ad.revenue, ad.networkName ?: "unknown", adType)
    }
}
