/*
 * Passes revenue events to the wrapped listener, then adds each amount to a running total stored
 * in SharedPreferences under prefKey. Once the total exceeds threshold, it logs eventKey to
 * Firebase Analytics with the total and the latest revenue's currency, then resets the total to
 * zero. The total is saved after every revenue, so it carries across app restarts.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseRevenueListener(
    adListener: AdListener,
    context: Context,
    private val firebaseTracker: FirebaseAnalytics,
    private val prefKey: String,
    private val eventKey: String,
    private val threshold: Float
) : WrapAdListener(adListener) {
    private val prefs: SharedPreferences = context.getSharedPreferences(".taichi", 0)
    private var editor: SharedPreferences.Editor? = prefs.edit()
    private var accumulatedValue: Float = prefs.getFloat(prefKey, 0f)

    private fun trackRevenue(revenue: AdRevenue) {
        firebaseTracker.apply {
            accumulatedValue += revenue.value.toFloat()
            // The test is strictly greater. With threshold 0.1, a stored 0.07 plus 0.05 gives
            // 0.12, which is logged; a total of exactly 0.1 keeps accumulating.
            if (accumulatedValue > threshold) {
                logDebug("taichi event:$eventKey value:$accumulatedValue")
                logEvent(eventKey, Bundle().apply {
                    putDouble("value", accumulatedValue.toDouble())
                    putString("currency", revenue.currencyCode)
                })
                accumulatedValue = 0F
            }
            editor?.putFloat(prefKey, accumulatedValue)
            editor?.apply()
        }
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        ad.revenue?.let(::trackRevenue)
    }

}
