/*
 * Lists in a debugger panel which revenue and attribution features the app has switched on. When
 * debugger support is reported and DebuggerDataManager is enabled, a Group is registered under
 * "inner_support", and each append call adds display entries to it. Most appends set a flag so
 * that repeated calls add their entry only once. The channel, tracker, hash, Adjust Imei/Oaid and
 * push-token appends have no flag, so each call adds their entries again.
 */
package com.ixtafen.proxy.util

import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleDisplayInfo

object EwProxyInnerSupport {

    /**
     * Read once, when the object is first initialised; later changes to debugger support are not
     * seen.
     */
    private var support = Lib.Debugger.isSupport()
    private var group: Group? = null
    private var firebaseLro = false
    private var yifanLro = false
    private var firebaseAro = false
    private var sdk2sdk_yifan = false
    private var sdk2sdk_applovin = false
    private var sdk2sdk_chartboost = false
    private var taichi01 = false
    private var taichi001 = false
    private var taichi003 = false
    private var taichi005 = false
    private var taichi_purchase = false
    init {
        // If the debugger is supported but not enabled, group stays null: the appends then add
        // nothing, though their flags are still set.
        if (support && DebuggerDataManager.enable) {
            group = Group("投放/变现需求")
            DebuggerDataManager["inner_support"] = group!!
        }
    }

    fun appendFirebaseLro() {
        if (!support || firebaseLro) return
        firebaseLro = true
        group?.add(SimpleDisplayInfo("LRO(firebase-revenue)"))
    }

    fun appendYifanLro() {
        if (!support || yifanLro) return
        yifanLro = true
        group?.add(SimpleDisplayInfo("LRO(一帆-ad_revenue)"))
    }

    fun appendAro() {
        if (!support || firebaseAro) return
        firebaseAro = true
        group?.add(SimpleDisplayInfo("ARO(firebase-ad_impression)"))
    }

    /**
     * No once-only flag here: calling this twice puts four entries in the group.
     */
    fun appendYifanChannel() {
        if (!support) return
        group?.add(SimpleDisplayInfo("一帆-first_channel"))
        group?.add(SimpleDisplayInfo("一帆-latest_channel"))
    }

    fun appendYifanTracker() {
        if (!support) return
        group?.add(SimpleDisplayInfo("一帆-adjust_tracker_name"))
        group?.add(SimpleDisplayInfo("一帆-adjust_id"))
    }

    fun appendYifanHash() {
        if (!support) return
        group?.add(SimpleDisplayInfo("一帆-sign_hash"))
    }

    fun appendSdk2sdkYifan() {
        if (!support || sdk2sdk_yifan) return
        sdk2sdk_yifan = true
        group?.add(SimpleDisplayInfo("(Crs-AdLtv)--TopOn(Adjust.trackEvent)"))
    }

    fun appendSdk2sdkApplovin() {
        if (!support || sdk2sdk_applovin) return
        sdk2sdk_applovin = true
        group?.add(SimpleDisplayInfo("sdk2sdk(Crs-AdLtv)--Applovin(Adjust.trackAdRevenue)"))
    }

    fun appendSdk2sdkChartboost() {
        if (!support || sdk2sdk_chartboost) return
        sdk2sdk_chartboost = true
        group?.add(SimpleDisplayInfo("sdk2sdk(Crs-AdLtv)--Chartboost(Adjust.trackAdRevenue)"))
    }

    fun appendTaichi01() {
        if (!support || taichi01) return
        taichi01 = true
        group?.add(SimpleDisplayInfo("太极3.0--0.1(firebase-Total_Ads_Revenue_01)"))
    }

    /**
     * Uses the taichi01 flag shared with appendTaichi01, so whichever of the two runs first is the
     * only one shown. For example, threshold 0.2f with event "x" shows "太极3.0--0.2(firebase-x)".
     */
    fun appendTaichiCustom(threshold: Float, event: String){
        if (!support || taichi01) return
        taichi01 = true
        group?.add(SimpleDisplayInfo("太极3.0--${threshold}(firebase-${event})"))
    }

    fun appendTaichi001() {
        if (!support || taichi001) return
        taichi001 = true
        group?.add(SimpleDisplayInfo("太极3.0--0.01(firebase-Total_Ads_Revenue_001)"))
    }

    fun appendTaichi003() {
        if (!support || taichi003) return
        taichi003 = true
        group?.add(SimpleDisplayInfo("太极3.0--0.03(firebase-Total_Ads_Revenue_003)"))
    }

    fun appendTaichi005() {
        if (!support || taichi005) return
        taichi005 = true
        group?.add(SimpleDisplayInfo("太极3.0--0.05(firebase-Total_Ads_Revenue_005)"))
    }

    fun appendTaichiPurchase() {
        if (!support || taichi_purchase) return
        taichi_purchase = true
        group?.add(SimpleDisplayInfo("太极3.0--内购(firebase-purchase)"))
    }

    fun appendAdjustOaidImei() {
        if (!support) return
        group?.add(SimpleDisplayInfo("Adjust-Imei"))
        group?.add(SimpleDisplayInfo("Adjust-Oaid"))
    }

    fun appendAdjustPushToken() {
        if (!support) return
        group?.add(SimpleDisplayInfo("Adjust-PushToken"))
    }
}
