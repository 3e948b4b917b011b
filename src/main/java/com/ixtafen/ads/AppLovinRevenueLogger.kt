/*
 * Wraps another ad listener and passes each revenue event on to it first. It then logs the event
 * to Firebase Analytics as an ad_impression built from the AppLovin MAX ad data, with revenue in
 * USD.
 */
package com.ixtafen.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class AppLovinRevenueLogger(
    adListener: AdListener,
    firebaseTracker: FirebaseAnalytics
) : WrapAdListener(adListener) {

    private val analytics: FirebaseAnalytics = firebaseTracker

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        val applovin = ad.rawInfo as MaxAd
        // Log impression event to Firebase Analytics
        val event = Bundle().apply {
            putString("ad_platform", "appLovin")
            putString("ad_source", applovin.networkName)
            putString("ad_format", applovin.format.displayName)
            putString("ad_unit_name", applovin.adUnitId)
            // Revenue must be non-null here, or this throws after the wrapped listener has already
            // been called.
            putDouble("value", ad.revenue!!.value)
            putString("currency", "USD")
        }
        logDebug("aro value:" + ad.revenue!!.value)
        analytics.logEvent("ad_impression", event)
    }
}
