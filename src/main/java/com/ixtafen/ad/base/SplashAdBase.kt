/*
 * Serves as the base for splash ad implementations. A subclass supplies isAdReady, requestAd and
 * reset, and reports its SDK's events through onAdFilled, onAdShown, onAdClicked, onAdCompleted,
 * onAdFailed and onPaidEvent. Those methods pass each event to AdSdk.eventListener and, when
 * analytics is on, to EwEventSDK. tryShow stores the caller's callback; onAdCompleted later
 * invokes it with true, or onAdFailed with false, and each then clears it and calls reset. In test
 * mode, tryShow drives the same path itself, using a dialog instead of a real ad.
 */
package com.ixtafen.ad.base

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.util.MainHandler
import java.util.concurrent.TimeUnit

abstract class SplashAdBase(protected val context: Context) {
    /**
     * Held from tryShow until completion or failure. It is cleared after one invocation, so a
     * repeated completion or failure report cannot fire it twice.
     */
    protected var pendingCallback: ((Boolean) -> Unit)? = null
    /**
     * Counts consecutive retries since the last fill. onAdFilled sets it back to 0, which restarts
     * the back-off.
     */
    private var retryCount: Int = 0

    private val createdAt: Long = System.currentTimeMillis()

    init {
        // Reports the request time as whole seconds between AdManager.init and this object's
        // creation, truncated. For example, init at 1000 ms and creation at 4500 ms gives 3.
        AdManager.adState.addFlagsIfAbsent(256L) {
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(
                    context,
                    "ad_counting",
                    mapOf(
                        "target_key" to "ad_request",
                        "ad_type" to AdType.SPLASH.value,
                        "amount" to ((createdAt - AdManager.initTime) / 1000).toInt()
                    )
                )
            }
            true
        }
    }

    protected abstract fun isAdReady(): Boolean

    abstract fun requestAd()

    abstract fun reset()

    fun isAdAvailable(): Boolean {
        // Test mode overrides the subclass's readiness, so tryShow proceeds even when nothing is
        // loaded.
        return AdManager.testMode || isAdReady()
    }

    fun onAdStart() {
        AdSdk.eventListener?.onAdRequest(AdType.SPLASH)
    }

    fun onAdFilled() {
        AdManager.adState.addFlagsIfAbsent(512L) {
            // Fill latency in whole seconds since construction, truncated: 2.9 s reports 2.
            val duration = ((System.currentTimeMillis() - createdAt) / 1000).toInt()
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(
                    context,
                    "ad_counting",
                    mapOf(
                        "target_key" to "ad_fill",
                        "ad_type" to AdType.SPLASH.value,
                        "amount" to duration
                    )
                )
            }
            true
        }

        AdSdk.eventListener?.onAdLoaded(null, AdType.SPLASH)
        retryCount = 0
    }

    fun tryShow(callback: ((Boolean) -> Unit)?): Boolean {
        if (!isAdAvailable()) return false

        // Stored before either branch so that onAdCompleted finds it, whether the test dialog or
        // the subclass calls it.
        this.pendingCallback = callback

        if (AdManager.testMode) {
            onAdShown("inner_test")

            // If StatePool holds no current FragmentActivity, the simulated ad completes at once,
            // so the callback fires with true synchronously inside tryShow.
            val activity = StatePool.get("curActivity") as? FragmentActivity
            if (activity != null) {
                AlertDialog.Builder(activity)
                    .setTitle("广告")
                    .setMessage("模拟广告流程")
                    .setPositiveButton("关闭") { _, _ ->
                        onAdCompleted("inner_test")
                    }
                    .setCancelable(false)
                    // 忽略返回
                    .setOnKeyListener { _, _, _ -> true }
                    .show()
            } else {
                onAdCompleted("inner_test")
            }
            return true
        }

        // Actual display is left to the subclass. Returning true only means a request was started;
        // the outcome arrives later through onAdCompleted or onAdFailed.
        requestAd()
        return true
    }

    fun onAdShown(adProvider: String?) {
        // Increments AdManager's persisted splash counter once per call.
        AdManager.splashShowCount.value += 1

        AdSdk.eventListener?.onAdShow(adProvider, AdType.SPLASH)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "ad_show",
                mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (adProvider ?: "unknown"),
                    "ad_id" to "hot_launch"
                )
            )
        }
    }

    fun onAdClicked(adProvider: String?) {
        AdSdk.eventListener?.onAdClicked(adProvider, AdType.SPLASH)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "ad_click",
                mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )
        }
    }

    fun onAdCompleted(adProvider: String?) {
        pendingCallback?.invoke(true)
        pendingCallback = null

        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "ad_ok",
                mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )

            EwEventSDK.getEventPlatform().removeDefaultEventParameters(context, "ad_id")
        }

        AdSdk.eventListener?.onAdClose(adProvider, AdType.SPLASH)

        // reset runs last, after the callback, the analytics event and the close notification.
        reset()
    }

    fun onAdFailed(adProvider: String?) {
        // Unlike onAdCompleted, reset runs before the callback, so subclass state is already
        // cleared when the caller learns of the failure.
        reset()

        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "ad_error",
                mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )
        }

        pendingCallback?.invoke(false)
        pendingCallback = null
    }

    fun onPaidEvent(
        adProvider: String,
        adValueMicros: Double,
        adCurrency: String,
        adUnit: String,
        payload: Any?
    ) {
        // adValueMicros is forwarded unconverted, both to the listener and as the "revenue"
        // analytics parameter.
        AdSdk.eventListener?.onAdRevenue(
            AdType.SPLASH,
            adProvider,
            adValueMicros,
            adCurrency,
            adUnit,
            payload
        )

        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                context,
                "ad_revenue",
                mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to adProvider,
                    "revenue" to adValueMicros,
                    "ad_currency" to adCurrency
                )
            )
        }
    }

    protected fun scheduleRetry() {
        // Incremented before the delay is computed, so the shift is at least 1. The first retry
        // waits 2 shl 1 = 4 s, the second 8 s, and from the sixth retry on 2 shl 6 = 128 s.
        retryCount++
        // 重试间隔随次数翻倍, 上限 128 秒
        val delay = TimeUnit.SECONDS.toMillis(2L shl retryCount.coerceAtMost(6))
        // The delayed task only calls reset, and it runs through MainHandler.
        MainHandler.postTaskDelayed({ reset() }, delay)
    }

    companion object
}
