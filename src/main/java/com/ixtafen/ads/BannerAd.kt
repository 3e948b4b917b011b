/*
 * Shows an adaptive AppLovin MAX banner pinned inside the activity's content view, loading it
 * directly or through the optional strategy loader. In single-activity mode one MaxAdView is built
 * up front and destroy only hides it. Otherwise the view is built lazily on the first show against
 * the current activity, and destroy tears it down. The listener installed by createBanner drives
 * everything after a request: success sets loaded and resets backoff, failures schedule a delayed
 * reload on the shared main-looper handler, and a hidden ad reloads at once. Gravity is kept in
 * _gravity and copied into the view's FrameLayout params when shown.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.pow

class BannerAd(activity: Activity, adUnitId: String, strategy: String?, strategyFlag: Boolean, listener: AdListener) : BaseAd(activity, adUnitId, listener) {

    /**
     * True once a load on the current view has succeeded; createBanner resets it to false for each
     * new view.
     */
    private var loaded = false
    /**
     * Null when no strategy is given, in which case load calls loadAd on the view itself.
     */
    private var loadStrategy: AmazonBannerLoader? = strategy?.let { AmazonBannerLoader(it, strategyFlag) }
    private val activity5 = activity
    private val listener5 = listener
    private val singleActivity = getConfigValue("sdkX_single_activity").toBoolean()
    /**
     * The one pending delayed reload, kept so a new failure or removeBanner can cancel it.
     */
    private var retryRunnable: Runnable? = null
    private val ad = Ad(AdType.BANNER, "applovinMax", adUnitId)
    /**
     * Mirrors the latest view from createBanner for currentBanner; destroy clears it before the
     * UI-thread teardown runs.
     */
    private val viewRef = AtomicReference<MaxAdView?>()
    /**
     * In single-activity mode the view is built during construction, so load works before the
     * first show.
     */
    private var bannerView: MaxAdView? = if (singleActivity) createBanner() else null
    @Suppress("PrivatePropertyName")
    private var _gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    /**
     * Builds a fresh view, wires its revenue, request and ad listeners to the outer listener, and
     * publishes it in viewRef; it does not start a load.
     */
    private fun createBanner(activity: Activity = currentActivity()): MaxAdView {
        loaded = false
        val bannerView = MaxAdView(ad.adUnitId, activity)
        // Full width; only the height comes from the adaptive size below.
        val widthPx = FrameLayout.LayoutParams.MATCH_PARENT

        // 根据宽度获取自适应尺寸
        val heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).height
        val heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp)
        val params = FrameLayout.LayoutParams(widthPx, heightPx)
        params.gravity = _gravity
        bannerView.layoutParams = params
        bannerView.setExtraParameter("adaptive_banner", "true")
        bannerView.setRevenueListener {
            notifyRevenue(this, it)
        }
        bannerView.setRequestListener { adUnitId ->
            notifyRequest(this, adUnitId)
        }
        bannerView.setListener(object : MaxAdViewAdListener {
            // The backoff exponent lives in this listener, so each new view starts again at
            // minRetryPower.
            private var retryAttempt = minRetryPower
            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = minRetryPower
                loaded = true
                listener5.onAdLoaded(ad.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // The retry is scheduled before the failure is reported.
                handlerError(error)
                listener5.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {
                // The reload is posted to the main handler rather than run inside the SDK
                // callback.
                handler.post {
                    reloadAfterHide()
                }
                listener5.onAdClosed(ad.toAd())
            }

            override fun onAdClicked(ad: MaxAd) {
                listener5.onAdClicked(ad.toAd())
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                handlerError(error)
                // Qualified because the parameter ad shadows the field; the failure is reported
                // with the banner's own Ad.
                listener5.onAdFailedToShow(this@BannerAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            private fun reloadAfterHide() = load()

            private fun reloadAfterRetry() {
                load()
                // Cleared once it has run, marking no retry as pending.
                retryRunnable = null
            }

            // Worked numbers: the first failure waits 2^2 = 4 s, i.e. 4000 ms times
            // retryCategory(error), plus 0 to 1999 ms. Each failure raises the exponent by one up
            // to 7 (128 s), and a successful load resets it to 2.
            fun handlerError(error: MaxError) {
                // exponential backoff scaled by the error category, plus up to 2s jitter
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryPower, retryAttempt++)).toLong()) *
                        retryCategory(error) + (2000 * Math.random()).toLong()
                // Cancel any earlier pending retry so at most one reload stays queued.
                retryRunnable?.also { handler.removeCallbacks(it) }
                val runnable = Runnable { reloadAfterRetry() }
                handler.postDelayed(runnable, delayMillis)
                retryRunnable = runnable
            }
        })
        viewRef.set(bannerView)
        return bannerView
    }

    /**
     * Each revenue event is reported twice, first as a show, then as revenue tagged in USD.
     */
    private fun notifyRevenue(bannerAd: BannerAd, maxAd: MaxAd) {
        bannerAd.listener5.onAdShown(maxAd.toAd())
        bannerAd.listener5.onAdRevenue(maxAd.toAd().copy(revenue = AdRevenue(maxAd.revenue, "USD")))
    }

    /**
     * Reports each request with the banner's Ad but with the unit id the SDK passed in.
     */
    private fun notifyRequest(bannerAd: BannerAd, adUnitId: String) =
        bannerAd.listener5.onAdRequest(bannerAd.ad.copy(adUnitId = adUnitId))

    private fun canShow(): Boolean {
        return true
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Does nothing while no view exists, as in multi-activity mode before the first show; the
     * strategy loader receives this BannerAd rather than the view.
     */
    fun load() {
        bannerView?.also {
            val strategy = loadStrategy
            if (strategy == null) {
                it.loadAd()
            } else {
                strategy.loadBannerAd(this)
            }
        }
    }

    /**
     * ORs in Gravity.CENTER, stores the result, then calls show, whose showBanner moves an
     * attached view to the new gravity; the FAIL branch reapplies it directly.
     */
    fun setGravity(gravity: Int) {
        val newGravity = gravity or Gravity.CENTER
        // Whether the gravity changed is captured before _gravity is overwritten.
        val change = Ref.BooleanRef().apply { element = newGravity != _gravity }
        _gravity = newGravity
        show { result ->
            if (change.element && result == AdResult.FAIL && bannerView != null) {
                activity5.runOnUiThread { applyGravity(this) }
            }
        }
    }

    /**
     * Callers must ensure bannerView is non-null.
     */
    private fun applyGravity(bannerAd: BannerAd) {
        val view = bannerAd.bannerView!!
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = bannerAd._gravity
        view.layoutParams = params
    }

    /**
     * The callback gets COMPLETE right away, before the posted UI work has attached or shown
     * anything.
     */
    override fun show(callback: ((AdResult) -> Unit)?) {
        if (canShow()) {
            val activity = if (singleActivity) {
                activity5
            } else {
                currentActivity()
            }
            // Snapshot of the gravity at call time, read later on the UI thread.
            val newGravity = Ref.IntRef().apply { element = _gravity }
            activity.runOnUiThread {
                showBanner(this, newGravity, activity)
            }
            callback?.invoke(AdResult.COMPLETE)
        } else callback?.invoke(AdResult.FAIL)
    }

    /**
     * Runs on the UI thread. With no view yet, it builds one on the current activity and starts a
     * load. An unattached view is added to the activity's content with the requested gravity. An
     * attached one only gets its params rewritten when the gravity differs. Visibility and
     * auto-refresh are restored each time, undoing hideBanner.
     */
    private fun showBanner(bannerAd: BannerAd, newGravity: Ref.IntRef, activity: Activity) {
        val view = bannerAd.bannerView ?: bannerAd.createBanner().also {
            bannerAd.bannerView = it
            bannerAd.load()
        }
        val params = view.layoutParams as FrameLayout.LayoutParams
        if (view.parent == null) {
            params.gravity = newGravity.element
            activity.addContentView(view, params)
            view.bringToFront()
            logDebug("banner attach")
        }
        if (params.gravity != newGravity.element) {
            params.gravity = newGravity.element
            view.layoutParams = params
        }
        view.visibility = View.VISIBLE
        view.bringToFront()
        view.startAutoRefresh()
    }

    fun currentBanner(): MaxAdView? {
        return viewRef.get()
    }

    /**
     * Single-activity mode only hides the view so it can be shown again; otherwise viewRef is
     * cleared at once and the view is torn down on the UI thread.
     */
    fun destroy() {
        if (singleActivity) {
            activity5.runOnUiThread { hideBanner(this) }
        } else {
            if (bannerView != null) {
                viewRef.set(null)
                activity5.runOnUiThread { removeBanner(this) }
            }
        }
    }

    /**
     * Cancels any queued retry, stops refresh, detaches the view, drops its listeners and destroys
     * it; the null field makes the next show build a new view.
     */
    private fun removeBanner(bannerAd: BannerAd) {
        bannerAd.retryRunnable?.also {
            bannerAd.handler.removeCallbacks(it)
            bannerAd.retryRunnable = null
        }
        bannerAd.bannerView?.also {
            it.stopAutoRefresh()
            (it.parent as ViewGroup?)?.removeView(it)
            it.setListener(null)
            it.setRevenueListener(null)
            it.setRequestListener(null)
            it.destroy()
        }
        bannerAd.bannerView = null
    }

    /**
     * Keeps the view attached, so a later show just makes it visible and restarts refresh.
     */
    private fun hideBanner(bannerAd: BannerAd) {
        bannerAd.bannerView?.visibility = View.GONE
        bannerAd.bannerView?.stopAutoRefresh()
    }
}
