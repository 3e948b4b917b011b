/*
 * Base for native ad implementations: subclasses load and render the ad, report readiness through
 * nativeIsReady, and call the protected onAd* hooks. Those hooks forward each event to
 * AdCreator.eventlistener, bump counters in AdManager and, when AdCreator.enableYifan is set, log
 * the matching event. A failed load schedules reloadAd with a growing delay, and a successful load
 * resets that delay and notifies AdManager.rewardNotifier listeners.
 */
package com.ixtafen.ad.base

import android.app.Activity
import android.view.ViewGroup
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MemoryHandler
import java.util.concurrent.TimeUnit

abstract class AdNative(
    protected var activity: Activity
) {

    /**
     * Captured at construction; it ends the request interval measured from AdManager.initTime and
     * starts the fill interval measured in onAdLoaded.
     */
    private val startLoadTime = System.currentTimeMillis()

    init {
        // Amount is whole seconds from AdManager.initTime to construction, truncated, so 2900 ms
        // gives 2; flag 64 marks the native request, while the fill uses 128.
        AdManager.adState.addFlagsIfAbsent(64L) {
            if (AdCreator.enableYifan) {
                EwEventSDK.getYiFanPlatform().logEvent(this.activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.NATIVE.value,
                    "amount" to ((startLoadTime - AdManager.initTime) / 1000).toInt()
                ))
            }
            true
        }
    }

    /**
     * Count of consecutive load failures; drives the backoff in onAdLoadFailed and returns to 0 in
     * onAdLoaded.
     */
    private var nativeRetryAttempt = 0
    protected abstract fun nativeIsReady():Boolean

    fun hasAd():Boolean{
        // Both the remote switch (true when the key is unset) and subclass readiness are required;
        // with the switch off, nativeIsReady is not called.
        return EwConfigSDK.getBoolean(AdsKeys.nativeSwitchKey,true) && nativeIsReady()
    }

    protected fun onAdShow(ad:String?){
        AdCreator.eventlistener?.onAdShow(ad,AdType.NATIVE)
        AdManager.nativeShowCount.apply { value++ }
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                activity, "ad_show", mapOf(
                    "ad_type" to AdType.NATIVE.value,
                    "ad_provider" to (ad ?: "unknown")
                )
            )
        }
    }

    protected fun onAdClicked(ad:String?){
        AdCreator.eventlistener?.onAdClicked(ad,AdType.NATIVE)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                activity, "ad_click", mapOf(
                    "ad_type" to AdType.NATIVE.value,
                    "ad_provider" to (ad ?: "unknown")
                )
            )
        }
    }

    protected fun onAdLoadFailed(){

        // Attempt 1 waits 4 s; from attempt 6 on the shift stays at 6, so attempt 9 also waits
        // 128000 ms.
        val attempt = ++nativeRetryAttempt
        // 每次失败延迟翻倍，从4秒开始，移位上限为6，最高128秒
        val power = attempt.coerceAtMost(6)
        val delay = TimeUnit.SECONDS.toMillis(2L shl power) // 4, 8, 16, ..., 128

        MemoryHandler.postDelayed({
            reloadAd()
        },delay)

    }

    protected fun onAdRevenue(adProvider: String, value: Double, adCurrency: String, adUnit: String, ext: Any?) {
        AdCreator.eventlistener?.onAdRevenue(AdType.NATIVE, adProvider, value, adCurrency,adUnit,ext)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                activity, "ad_revenue", mapOf(
                    "ad_type" to AdType.NATIVE.value,
                    "ad_provider" to adProvider,
                    "revenue" to value,
                    "ad_currency" to adCurrency
                )
            )
        }
    }

    protected fun onAdLoaded(){
        AdManager.adState.addFlagsIfAbsent(128L) {
            val t = ((System.currentTimeMillis() - startLoadTime) / 1000).toInt()
            if (AdCreator.enableYifan)
                EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.NATIVE.value,
                    "amount" to t
                ))
            true
        }
        // Resetting here makes the next failure start again at a 4 s delay.
        nativeRetryAttempt = 0
        AdManager.rewardNotifier.notifyListeners {
            onAdLoadSuccess(AdType.NATIVE)
        }
        // The listener gets null as the ad name on load, unlike show and click, which pass the
        // provider.
        AdCreator.eventlistener?.onAdLoaded(null,AdType.NATIVE)
    }

    abstract fun reloadAd()


    abstract fun show(container: ViewGroup,layoutParams : ViewGroup.LayoutParams, vararg args: Any)

    abstract fun hide()

    open fun onPause(){}

    open fun onResume(){}

    abstract fun destroyNative()
}
