/*
 * Accumulates positive ad revenue in shared preferences, under one key per threshold. Once the
 * running total passes its threshold, it logs a Firebase event with that total and resets the key
 * to zero. The four fixed methods differ only in key, threshold and event name. onAdRevenueCustom
 * takes all three from the caller, and onPurchaseRevenue logs a purchase directly with no
 * accumulation. Each method calls its EwProxyInnerSupport hook first, even when the revenue is
 * then rejected.
 */
package com.ixtafen.proxy.call

import android.content.Context
import androidx.core.content.edit
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import kotlin.jvm.JvmStatic

object Taichi30 {
    /**
     * Runs once, on first access of the object, ahead of any method.
     */
    init {
        Lib.EwEventSDK.require()
    }

    // Revenue is accumulated in preferences; once the total passes the threshold the event is logged and the cache reset.
    @JvmStatic
    fun onAdRevenue(context: Context, revenueValue: Double): Boolean {
        EwProxyInnerSupport.appendTaichi01()
        // Zero or negative revenue returns false without touching the stored total.
        if (revenueValue <= 0) {
            return false
        }
        // SpfHelper's preferences are used when it returns one for ew_proxy; otherwise the app's
        // private preferences file of that name is opened.
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        val s = "revenue_cache"
        // Revenue is narrowed to Float before adding, because the total is stored as Float.
        // Example: stored 0.06 plus 0.05 gives 0.11, which exceeds 0.1, so the event carries 0.11,
        // the key is reset to 0 and true is returned. Stored 0.03 plus 0.05 gives 0.08, which is
        // kept and false is returned.
        val total = preferences.getFloat(s, 0f) + revenueValue.toFloat()
        val valid: Boolean
        val cache: Float
        // The comparison is strict, so a total equal to the threshold stays cached.
        if (total > 0.1f) {
            EwEventSDK.getFirebasePlatform().logEvent(context, "Total_Ads_Revenue_01", mapOf(
                "value" to total.toDouble(),
                "currency" to "USD"
            ))
            valid = true
            cache = 0f
        } else {
            valid = false
            cache = total
        }
        // Written with apply, so the change reaches memory at once and disk asynchronously.
        preferences.edit {
            putFloat(s, cache)
        }
        return valid
    }

    @JvmStatic
    fun onAdRevenue001(context: Context, revenueValue: Double): Boolean {
        EwProxyInnerSupport.appendTaichi001()
        if (revenueValue <= 0) {
            return false
        }
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        // Uses its own key, so this accumulator is independent of the 0.1 one and the others.
        val s = "revenue_cache001"
        val total = preferences.getFloat(s, 0f) + revenueValue.toFloat()
        val valid: Boolean
        val cache: Float
        if (total > 0.01f) {
            EwEventSDK.getFirebasePlatform().logEvent(context, "Total_Ads_Revenue_001", mapOf(
                "value" to total.toDouble(),
                "currency" to "USD"
            ))
            valid = true
            cache = 0f
        } else {
            valid = false
            cache = total
        }
        preferences.edit {
            putFloat(s, cache)
        }
        return valid
    }

    @JvmStatic
    fun onAdRevenue003(context: Context, revenueValue: Double): Boolean {
        EwProxyInnerSupport.appendTaichi003()
        if (revenueValue <= 0) {
            return false
        }
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        val s = "revenue_cache003"
        val total = preferences.getFloat(s, 0f) + revenueValue.toFloat()
        val valid: Boolean
        val cache: Float
        if (total > 0.03f) {
            EwEventSDK.getFirebasePlatform().logEvent(context, "Total_Ads_Revenue_003", mapOf(
                "value" to total.toDouble(),
                "currency" to "USD"
            ))
            valid = true
            cache = 0f
        } else {
            valid = false
            cache = total
        }
        preferences.edit {
            putFloat(s, cache)
        }
        return valid
    }

    @JvmStatic
    fun onAdRevenue005(context: Context, revenueValue: Double): Boolean {
        EwProxyInnerSupport.appendTaichi005()
        if (revenueValue <= 0) {
            return false
        }
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        val s = "revenue_cache005"
        val total = preferences.getFloat(s, 0f) + revenueValue.toFloat()
        val valid: Boolean
        val cache: Float
        if (total > 0.05f) {
            EwEventSDK.getFirebasePlatform().logEvent(context, "Total_Ads_Revenue_005", mapOf(
                "value" to total.toDouble(),
                "currency" to "USD"
            ))
            valid = true
            cache = 0f
        } else {
            valid = false
            cache = total
        }
        preferences.edit {
            putFloat(s, cache)
        }
        return valid
    }

    @JvmStatic
    fun onAdRevenueCustom(context: Context, revenueValue: Double, threshold: Float, spfKey: String, event: String): Boolean {
        EwProxyInnerSupport.appendTaichiCustom(threshold, event)
        if (revenueValue <= 0) {
            return false
        }
        val preferences = SpfHelper.getSpf("ew_proxy") ?: context.getSharedPreferences("ew_proxy", Context.MODE_PRIVATE)
        // A caller key equal to one of the fixed keys shares that accumulator with its method.
        val s = spfKey
        val total = preferences.getFloat(s, 0f) + revenueValue.toFloat()
        val valid: Boolean
        val cache: Float
        if (total > threshold) {
            // Currency is always USD, and revenue values are summed as given, with no currency
            // conversion.
            EwEventSDK.getFirebasePlatform().logEvent(context, event, mapOf(
                "value" to total.toDouble(),
                "currency" to "USD"
            ))
            valid = true
            cache = 0f
        } else {
            valid = false
            cache = total
        }
        preferences.edit {
            putFloat(s, cache)
        }
        return valid
    }

    @JvmStatic
    fun onPurchaseRevenue(context: Context, revenueValue: Double, currency: String) {
        EwProxyInnerSupport.appendTaichiPurchase()
        // There is no positivity check and no accumulation: every call logs one purchase event
        // with the caller's currency.
        EwEventSDK.getFirebasePlatform().logEvent(context, "purchase", mapOf(
            "value" to revenueValue,
            "currency" to currency
        ))
    }
}
