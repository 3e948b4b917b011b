/*
 * Adds up ad revenue in private shared preferences and sends it to Adjust as one USD revenue event
 * once the running total reaches a remotely configured threshold, then starts the total again from
 * zero. The init block runs before the property initializer below, so both library checks happen
 * before the config threshold is read.
 */
package com.ixtafen.proxy.call

import android.content.Context
import androidx.core.content.edit
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.proxy.util.Lib

object AdjustRevenue {

    init {
        Lib.Adjust.require()
        Lib.EwConfigSDK.require()
    }

    /**
     * Read once, when the object is first used; later config changes are not picked up. The
     * default is 0.001.
     */
    private val adjustRevenueThreshold = EwConfigSDK.getDouble("adjustRevenueThreshold", 0.001)

    @JvmStatic
    fun onAdRevenue(context: Context, adjustEvent: String, revenueValue: Double) {
        // Zero or negative revenue is ignored, so the stored total never goes down.
        if (revenueValue <= 0) return
        val sharedPreferences = context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        // Example with threshold 0.001: a call with 0.0006 stores 0.0006, and a next call with
        // 0.0005 gives 0.0011, which is sent and reset.
        var revenueCache = sharedPreferences.getFloat("adjust_revenue_cache", 0f) + revenueValue.toFloat()

        if (revenueCache >= adjustRevenueThreshold) {
            val event = AdjustEvent(adjustEvent)
            event.setRevenue(revenueCache.toDouble(), "USD")
            Adjust.trackEvent(event)
            revenueCache = 0f
        }

        // Written back on every call, whether the event was sent or not.
        sharedPreferences.edit {
            putFloat("adjust_revenue_cache", revenueCache)
        }
    }

}
