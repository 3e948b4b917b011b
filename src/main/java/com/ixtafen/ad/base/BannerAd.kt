/*
 * Base class for a banner ad bound to an activity. Subclasses implement load, doShow and doHide,
 * and call the protected on* hooks, which notify AdSdk.eventListener and log analytics events when
 * enabled. An error schedules a reload on the main handler with a growing delay, and a fill resets
 * the failure count. showBanner2 checks noAdCheck and the remote switch before setting loading and
 * calling doShow. hideBanner clears loading, so later fills are not counted as shows.
 */
package com.ixtafen.ad.base

import android.app.Activity
import android.view.ViewGroup
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MainHandler
import com.ixtafen.ad.base.util.Log
import java.util.concurrent.TimeUnit

abstract class BannerAd(protected val activity: Activity) {
    private var failureCount: Int = 0
    private var loading: Boolean = false

    protected abstract fun doHide(container: ViewGroup?)
    protected abstract fun doShow(container: ViewGroup?, gravity: Int)
    abstract fun destroy()
    abstract fun load()

    init {
        // The request event is guarded by flag 1 in AdManager.adState; its amount is whole seconds
        // from AdManager.initTime to startTime.
        AdManager.adState.addFlagsIfAbsent(1L) {
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.BANNER.value,
                    "amount" to ((startTime - AdManager.initTime) / 1000).toInt()
                ))
            }
            true
        }
    }

    fun hideBanner(container: ViewGroup? = null) {
        loading = false
        doHide(container)
    }

    /**
     * A null provider is logged as "unknown" to analytics but passed to the listener as null.
     */
    protected fun onAdClicked(adProvider: String?) {
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(activity, "ad_click", mapOf(
                    "ad_type" to AdType.BANNER.value,
                    "ad_provider" to (adProvider ?: "unknown")
            ))
        }
        AdSdk.eventListener?.onAdClicked(adProvider, AdType.BANNER)
    }

    protected fun onAdClosed(adProvider: String?) {

    }

    protected fun onAdError(adProvider: String?) {
        failureCount += 1
        // Retry with exponential backoff, capped at 2^7 seconds
        val millis = TimeUnit.SECONDS.toMillis((2L shl failureCount.coerceAtMost(6)))
        // Each error posts its own delayed reload, which calls load on this banner.
        MainHandler.postTaskDelayed({
            reloadAd(this)
        }, millis)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(activity, "ad_error", mapOf(
                    "ad_type" to AdType.BANNER.value,
                    "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    protected fun onAdFilled(adProvider: String?) {
        // The fill event is guarded by flag 2 in AdManager.adState.
        AdManager.adState.addFlagsIfAbsent(2L) {
            // Whole seconds elapsed since startTime, truncated by integer division.
            val s = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.BANNER.value,
                    "amount" to s
                ))
            }
            true
        }
        AdSdk.eventListener?.onAdLoaded(adProvider, AdType.BANNER)
        // A fill counts as a show only while loading is set by showBanner2 and not yet cleared by
        // hideBanner.
        if (loading) {
            AdManager.bannerShowCount.value = AdManager.bannerShowCount.value + 1
            AdSdk.eventListener?.onAdShow(adProvider, AdType.BANNER)
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(activity, "ad_show", mapOf(
                        "ad_type" to AdType.BANNER.value,
                        "ad_provider" to (adProvider ?: "unknown")
                ))
            }
        }
        // Resetting means the next error starts the backoff again at 4 s.
        failureCount = 0
    }

    protected fun onAdRevenue(adProvider: String, revenue: Double, adCurrency: String, adUnit: String, data: Any?) {
        // The listener receives adUnit and data, but the analytics event leaves both out.
        AdSdk.eventListener?.onAdRevenue(AdType.BANNER, adProvider, revenue, adCurrency, adUnit, data)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(activity, "ad_revenue", mapOf(
                    "ad_type" to AdType.BANNER.value,
                    "ad_provider" to adProvider,
                    "revenue" to revenue,
                    "ad_currency" to adCurrency
            ))
        }
    }

    fun showBanner2(container: ViewGroup?, gravity: Int) {
        // If noAdCheck is true, or the remote switch (default true) is off, the call only logs and
        // neither sets loading nor calls doShow.
        when {
            AdSdk.noAdCheck() -> Log.i?.info("Banner", "请求展示banner", "无广告用户，不展示")
            AdsKeys.bannerSwitchKey.let {
                val enable = EwConfigSDK.getBoolean(it, true)
                if (!enable) {
                    Log.i?.info("Banner", "请求展示banner", "在线参数[$it]关闭Banner")
                }
                enable
            } -> {
                Log.i?.info("Banner", "请求展示banner", "加载展示中...")
                loading = true
                doShow(container, gravity)
            }
        }
    }

    companion object {
        /**
         * Captured when the companion is first initialised and used as the baseline for request
         * and fill timing.
         */
        val startTime = System.currentTimeMillis()

        private fun reloadAd(bannerAd: BannerAd) {
            bannerAd.load()
        }
    }
}
