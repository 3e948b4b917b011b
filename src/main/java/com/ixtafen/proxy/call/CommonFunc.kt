/*
 * Static entry points for rating prompts, feedback, ad cards and ad revenue reporting. User-facing
 * actions set bits in the persisted "state" flags. The rating path goes from the custom RateDialog
 * to either feedback or the Google Play in-app review, and a successful review is recorded by
 * GoogleRatedCallback. The revenue helpers either pass data to other reporters or keep totals in
 * the "ew_proxy" preferences. A total is either sent once it crosses a threshold and then reset,
 * or it only grows and fires one event per threshold point crossed.
 */
package com.ixtafen.proxy.call

import android.content.Context
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.MaxAd
import com.chartboost.heliumsdk.HeliumImpressionData
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.sdkX
import com.ixtafen.sp_state_notifier.SpState
import com.google.android.play.core.review.ReviewManagerFactory

object CommonFunc {
    /**
     * Bit flags for state. SESSION_STATES is 0, and DAILY_STATES has the same value as
     * DAILY_SHOWED_RATE_DIALOG (4), so the daily mask covers only that bit.
     */
    const val SESSION_STATES = 0L
    const val SHOWED_RATE_DIALOG = 2L
    const val DAILY_STATES = 4L
    const val DAILY_SHOWED_RATE_DIALOG = 4L
    const val FEEDBACKED = 8L
    const val GOOGLE_RATED = 16L
    const val SHOWED_MORE_AD_CARD = 32L
    @JvmStatic
    var state = SpState("state")

    @JvmStatic
    fun resetState(isNewDay: Boolean) {
        // On a new day this passes the daily mask; otherwise it passes 0.
        state.clearState(if (isNewDay) DAILY_STATES else 0L)
    }

    @JvmStatic
    fun showFeedBack() {
        state.addState(FEEDBACKED)
        sdkX.showFeedback()
    }

    @JvmStatic
    fun showRateDialogDirect(activity: FragmentActivity) {
        // Both bits are set before the dialog appears, so the prompt counts as shown even if the
        // user never rates.
        state.addState(SHOWED_RATE_DIALOG or DAILY_SHOWED_RATE_DIALOG)
        EwEventSDK.getEventPlatform().logEvent(
            activity, "popup_window", mapOf(
                "popup_id" to "rate"
            )
        )
        val ixtafenRateDialog = RateDialog.Builder()
            .setCount(3)
            .enableJump(false)
            .build(
                activity,
                StatePool.getString("IxtafenAppId", ""),
                StatePool.getString("IxtafenSecret", ""),
                true
            )
        ixtafenRateDialog.setListener { star ->
            EwEventSDK.getEventPlatform().logEvent(
                activity, "button_click", mapOf(
                    "button_id" to "rate",
                    "flags" to star.toString()
                )
            )
            // Ratings at or below feedbackThreshold (default 3) open feedback. For example, 3
            // stars opens feedback and 4 stars starts the Play review.
            if (star <= EwConfigSDK.getInt("feedbackThreshold", 3)) {
                showFeedBack()
            } else {
                val manager = ReviewManagerFactory.create(activity)
                // Only success is listened for; on success ReviewFlowListener launches the review.
                manager.requestReviewFlow()
                    .addOnSuccessListener(ReviewFlowListener(manager, activity))
            }
            // Dismissed after any star choice.
            ixtafenRateDialog.dismiss()
        }
        ixtafenRateDialog.show()
    }

    @JvmStatic
    fun showRateDialog(activity: FragmentActivity): Boolean {
        // Gated by remote config, with a default of false; the return value tells whether the
        // dialog was shown.
        if (EwConfigSDK.getBoolean("showRateDialog", false)) {
            showRateDialogDirect(activity)
            return true
        }
        return false
    }

    @JvmStatic
    fun showMoreAdCard() {
        state.addState(SHOWED_MORE_AD_CARD)
        sdkX.showAdCard(HashMap())
    }

    @JvmStatic
    fun showMoreAdCard(area_id : String?, scene_id : String? = null, pos : Any? = null) {
        state.addState(SHOWED_MORE_AD_CARD)
        val pm = HashMap<String,Any>()
        area_id?.let {
            pm["area_id"] = it
        }
        scene_id?.let {
            pm["scene_id"] = it
        }
        pos?.let {
            pm["pos"] = it
        }
        sdkX.showAdCard(pm)
    }

    @JvmStatic
    fun yifanLRO(context : Context,revenue: Double, networkName: String, adType: String) {
        EwProxyInnerSupport.appendYifanLro()
        val map = mapOf(
            "ad_type" to adType,
            "ad_provider" to networkName,
            "revenue" to revenue
        )
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_revenue", map)
    }

    @JvmStatic
    fun adjustSdk2Sdk(impData: HeliumImpressionData?) {
        HeliumCrs.onAdRevenuePaid(impData)
    }

    @JvmStatic
    fun adjustSdk2SdkRawData(rawData: Any?) {
        // A MaxAd or HeliumImpressionData is reported directly. An Ad wrapper is unwrapped through
        // rawInfo. Any other type is ignored.
        if (rawData == null) {
            return
        }
        if (rawData is MaxAd) {
            // Resolves to the MaxAd overload, which reports through MaxAdCrs.
            adjustSdk2Sdk(rawData)
        } else if (rawData is Ad) {
            val rawInfo = rawData.rawInfo
            if (rawInfo is MaxAd) {
                adjustSdk2Sdk(rawInfo)
            } else if (rawInfo is HeliumImpressionData) {
                adjustSdk2Sdk(rawInfo)
            }
        } else if (rawData is HeliumImpressionData) {
            adjustSdk2Sdk(rawData)
        }
    }

    @JvmStatic
    fun firebaseARO(
        context : Context,
        revenue: Double,
        currency: String,
        networkName: String,
        adFormat: String,
        adUnit: String,
        platform: String
    ) {
        FirebaseEvent.adImpression(context,revenue, currency, networkName, adFormat, adUnit, platform)
    }

    @JvmStatic
    fun firebaseLRO(
        context: Context,
        revenue: Double,
        currency: String,
        networkName: String,
        adType: String
    ) {
        FirebaseEvent.revenue(context,revenue, currency, networkName, adType)
    }

    @JvmStatic
    fun taichi001(context : Context,revenueValue: Double): Boolean {
        return Taichi30.onAdRevenue001(context,revenueValue)
    }

    @JvmStatic
    fun taichi003(context : Context,revenueValue: Double): Boolean {
        return Taichi30.onAdRevenue003(context,revenueValue)
    }

    @JvmStatic
    fun taichi005(context : Context,revenueValue: Double): Boolean {
        return Taichi30.onAdRevenue005(context,revenueValue)
    }

    @JvmStatic
    fun taichi01(context : Context,revenueValue: Double): Boolean {
        return Taichi30.onAdRevenue(context,revenueValue)
    }

    @JvmStatic
    fun taichiCustomThreshold(context : Context,revenueValue: Double,threshold:Float,spfKey: String,event: String): Boolean {
        return Taichi30.onAdRevenueCustom(context,revenueValue,threshold,spfKey,event)
    }

    @JvmStatic
    fun taichiPurchase(context : Context,revenueValue: Double, currency: String) {
        Taichi30.onPurchaseRevenue(context,revenueValue, currency)
    }

    @JvmStatic
    fun adjustSdk2Sdk(maxAd: MaxAd?) {
        MaxAdCrs.onAdRevenuePaid(maxAd)
    }

    @JvmStatic
    fun adjustCountTrack(count: Int, targetCounts: IntArray, tokens: Array<String>) {
        // indexOf uses the first matching target. For example, with targets [1,3,5], tokens [a,b]
        // and count 5, the index is 2, which is not below 2, so nothing is sent.
        val index = targetCounts.indexOf(count)
        if (index < 0 || index >= tokens.size) {
            return
        }
        EwEventSDK.trackAdjustEvent(tokens[index])
    }

    @JvmStatic
    fun adjustCountTrack(
        token: String?, targetCounts: IntArray, tokens: Array<String>
    ): OnValueChangeListener<Int> {
        return object : OnValueChangeListener<Int> {
            /**
             * On every change the fixed token is sent first, if given, and then the token matching
             * the new count.
             */
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                token?.let {
                    EwEventSDK.trackAdjustEvent(it)
                }
                adjustCountTrack(value,targetCounts, tokens,)
            }
        }
    }

    @JvmStatic
    fun adjustCountTrack(count: Int, tokenMap: Array<Pair<Int,String>>) {
        // Uses the first pair whose count matches; no match sends nothing.
        val item = tokenMap.find { it.first == count } ?: return
        EwEventSDK.trackAdjustEvent(item.second)
    }

    /**
     * 累积上报
     * @param adjustEvent String
     * @param revenueValue Double
     * @param threshold Float
     */
    @JvmStatic
    fun adjustAdRevenueTrack(adjustEvent: String, revenueValue: Double, threshold:Float) {
        if (revenueValue <= 0) return
        val sp = SpfHelper.getSpf("ew_proxy") ?: return
        // The key is the event token, so each event keeps its own total, stored as Float. For
        // example, with threshold 0.01, 0.004 and then 0.007 give 0.011, which is sent with that
        // value and reset to 0.
        var revenueCache = (revenueValue + sp.getFloat(adjustEvent, 0f)).toFloat()

        if (revenueCache >= threshold) {
            EwEventSDK.trackAdjustEvent(adjustEvent,revenueCache)
            revenueCache = 0f
        }

        sp.edit {
            putFloat(adjustEvent, revenueCache)
        }
    }

    /**
     * 累积上报
     * @param adjustEvent String
     * @param revenueValue Double
     * @param threshold Float
     * @param timeLimit Long 超过时间之后，触发不进行上报
     */
    fun adjustAdRevenueTrack(adjustEvent: String, revenueValue: Double, threshold:Float,timeLimit : Long) {
        // Elapsed time is server time minus the stored first_enter_Time. Past timeLimit, revenue
        // is neither sent nor added to the total.
        if (EwPolicySDK.curServerTime() - SpfHelper.getLong("first_enter_Time") > timeLimit){
            return
        }
        adjustAdRevenueTrack(adjustEvent, revenueValue, threshold)
    }

    /**
     * 根据阈值点进行上报
     * 当本次触发价值大于上一次上报点，并且小于等于下次上报点，则上报
     * 使用[SpfHelper]，key的前缀"adjust_ad_revenue_track"
     *
     * @param revenue Double
     * @param thresholds FloatArray 上报点，例：[1f,1.1f,1.2f]需要按小到大依次递增
     * @param events Array<String>
     */
    @JvmStatic
    fun adjustAdRevenueTrack(revenue: Double, thresholds: FloatArray, events: Array<String>) {
        if (revenue <= 0) return
        val sp = SpfHelper.getSpf("ew_proxy") ?: return
        // A single key shared by every call of this overload, whatever events are passed; the
        // total is never reset.
        val lastRevenue = sp.getFloat("adjust_ad_revenue_track", 0f)
        val currentRevenue =  (lastRevenue + revenue).toFloat()
        sp.edit {
            putFloat("adjust_ad_revenue_track", currentRevenue)
        }

        //触发上报，arrays比events短了就少上报一个
        for (i in 0 until thresholds.size.coerceAtMost(events.size)) {
            // Fires every threshold crossed in this step. For example, with thresholds
            // [1,1.1,1.2], a previous total of 0.95 and revenue of 0.2 give 1.15, so the first two
            // events fire. Each fires once, because the total only grows.
            if (lastRevenue < thresholds[i] && currentRevenue>= thresholds[i]) {
                EwEventSDK.trackAdjustEvent(events[i])
            }
        }
    }

    /**
     * 根据阈值点进行上报
     * 当本次触发价值大于上一次上报点，并且小于等于下次上报点，则上报
     * 使用[SpfHelper]，key的前缀"adjust_ad_revenue_track"+timeLimit
     *
     * @param revenue Double
     * @param thresholds FloatArray 上报点，例：[1f,1.1f,1.2f]需要按小到大依次递增
     * @param events Array<String>
     * @param timeLimit Long 超过时间之后，触发不进行上报
     */
    @JvmStatic
    fun adjustAdRevenueTrack(revenue: Double, thresholds: FloatArray, events: Array<String>,timeLimit : Long) {
        if (revenue <= 0) return
        // The time limit is checked before adding, so late revenue is not counted.
        if (EwPolicySDK.curServerTime() - SpfHelper.getLong("first_enter_Time") > timeLimit){
            return
        }
        val sp = SpfHelper.getSpf("ew_proxy") ?: return
        // Including timeLimit in the key gives each limit its own total, separate from the untimed
        // overload.
        val key = "adjust_ad_revenue_track_$timeLimit"
        val lastRevenue = sp.getFloat(key, 0f)
        val currentRevenue =  (lastRevenue + revenue).toFloat()
        sp.edit {
            putFloat(key, currentRevenue)
        }

        //触发上报，arrays比events短了就少上报一个
        for (i in 0 until thresholds.size.coerceAtMost(events.size)) {
            if (lastRevenue < thresholds[i] && currentRevenue>= thresholds[i]) {
                EwEventSDK.trackAdjustEvent(events[i])
            }
        }
    }
}
