/*
 * Accumulates ad revenue in "ew_proxy" preferences and emits one total event when a running sum
 * passes 0.01, 0.05 or 0.1. Each method keeps its own cache key, so the three sums advance
 * independently even when fed the same revenue. A call adds the new revenue to the cached sum as a
 * Float. It then either logs the total and resets the cache to zero or stores the sum back, and
 * the boolean result says which happened.
 */
package ad.revenue

import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.pool.expand.SpfHelper

object RevenueThresholdTracker {
    // Revenue is summed up until it passes the threshold; below it the sum is kept for the next call.
    @JvmStatic
    fun accumulateRevenue01(context: Context, revenue: Double): Boolean {
        // Starts true and is cleared only when the sum stays at or below the threshold.
        var reached = true
        EwProxyInnerSupport.appendTaichi01()
        // Zero or negative revenue returns false without reading or changing the cache, though the
        // EwProxyInnerSupport call above has already run.
        if (revenue <= 0.0) {
            return false
        }
        // Falls back to the app's private "ew_proxy" preferences when SpfHelper yields null.
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        var remaining = 0.0f
        // If 0.06 is cached and 0.05 arrives, the total is 0.11, above 0.1, so 0.11 is logged, 0
        // is stored and true is returned. If 0.06 is cached and 0.03 arrives, 0.09 is stored and
        // false is returned. Summing in Float can add rounding of its own.
        val total = preferences.getFloat("revenue_cache", 0.0f) + revenue.toFloat()
        // A total exactly equal to 0.1f does not count as reached.
        if (total > 0.1f) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "Total_Ads_Revenue_01",
                mapOf("value" to total.toDouble(), "currency" to "USD")
            )
        } else {
            remaining = total
            reached = false
        }
        // Written on both paths: zero after an event, the running sum otherwise. apply() updates
        // memory at once and disk in the background.
        val editor = preferences.edit()
        editor.putFloat("revenue_cache", remaining)
        editor.apply()
        return reached
    }

    @JvmStatic
    fun accumulateRevenue001(context: Context, revenue: Double): Boolean {
        var reached = true
        EwProxyInnerSupport.appendTaichi001()
        if (revenue <= 0.0) {
            return false
        }
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        var remaining = 0.0f
        val total = preferences.getFloat("revenue_cache001", 0.0f) + revenue.toFloat()
        // Same flow with its own key and a 0.01 threshold; for example, a cached 0.004 plus 0.008
        // gives 0.012 and triggers the event.
        if (total > 0.01f) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "Total_Ads_Revenue_001",
                mapOf("value" to total.toDouble(), "currency" to "USD")
            )
        } else {
            remaining = total
            reached = false
        }
        val editor = preferences.edit()
        editor.putFloat("revenue_cache001", remaining)
        editor.apply()
        return reached
    }

    @JvmStatic
    fun accumulateRevenue005(context: Context, revenue: Double): Boolean {
        var reached = true
        EwProxyInnerSupport.appendTaichi005()
        if (revenue <= 0.0) {
            return false
        }
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        var remaining = 0.0f
        val total = preferences.getFloat("revenue_cache005", 0.0f) + revenue.toFloat()
        // Threshold 0.05 on key revenue_cache005; for example, a cached 0.03 plus 0.01 gives 0.04,
        // which is stored for the next call.
        if (total > 0.05f) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "Total_Ads_Revenue_005",
                mapOf("value" to total.toDouble(), "currency" to "USD")
            )
        } else {
            remaining = total
            reached = false
        }
        val editor = preferences.edit()
        editor.putFloat("revenue_cache005", remaining)
        editor.apply()
        return reached
    }

    /**
     * Runs once, when the object is first used, before any accumulate method executes.
     */
    init {
        Lib.EwEventSDK.require()
    }

}
