/*
 * Runs an AppLovin MAX app-open ad that starts loading at once and reloads after every close or
 * load failure. It shows the ad whenever the process returns from the background. MAX callbacks
 * are turned into Ad events for the supplied listener, with revenue tagged as USD. A loading flag
 * keeps reloadIfIdle from issuing overlapping loads.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType

class FeaturedFragment internal constructor(
    activity: Activity,
    adUnitId: String,
    listener: AdListener
) : BaseAd(
    activity,
    adUnitId,
    listener
), LifecycleEventObserver {
    private val activity2: Activity = activity
    private val listener2: AdListener = listener
    private val appOpenAd: MaxAppOpenAd
    /**
     * Set on process ON_STOP and cleared on the next ON_START, so only a return from the
     * background triggers a show, not the first start.
     */
    private var stoppedInBackground = false

    private val splashAd = Ad(AdType.SPLASH, "applovinMax", adUnitId)
    /**
     * Starts true because init issues the first load. It is cleared on load success or display
     * failure.
     */
    private var isLoading = true
    init {
        val c = MaxAppOpenAd(adUnitId, activity2.applicationContext)
        c.setRevenueListener { ad ->
            listener2.onAdRevenue(
                ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD"))
            )
        }
        c.setRequestListener {
            listener2.onAdRequest(
                splashAd.copy(adUnitId = it)
            )
        }
        c.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                isLoading = false
                listener2.onAdLoaded(maxAd.toAd())
            }

            override fun onAdClicked(maxAd: MaxAd) {
                listener2.onAdClicked(maxAd.toAd())
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                listener2.onAdShown(maxAd.toAd())
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                listener2.onAdFailedToShow(
                    splashAd,
                    Exception("errCode:${error.code} msg:${error.message}")
                )
                // No reload starts after a display failure. Clearing the flag lets the next failed
                // show's reloadIfIdle call request one.
                isLoading = false
            }

            override fun onAdHidden(maxAd: MaxAd) {
                listener2.onAdClosed(maxAd.toAd())
                isLoading = true
                c.loadAd()
            }

            override fun onAdLoadFailed(msg: String, error: MaxError) {
                listener2.onAdFailedToLoad(
                    splashAd,
                    Exception("errCode:${error.code} msg:${error.message}")
                )
                isLoading = true
                c.loadAd()
            }
        })
        c.loadAd()
        // On registration the observer is brought up to the current process state, which can
        // deliver ON_START at once. stoppedInBackground is still false then, so show cannot reach
        // appOpenAd before it is assigned below.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        appOpenAd = c
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isAdReady()) {
            // COMPLETE is reported when the show is requested, not when the ad closes.
            callback?.invoke(AdResult.COMPLETE)
            activity2.runOnUiThread { appOpenAd.showAd() }
        } else {
            callback?.invoke(AdResult.FAIL)
            reloadIfIdle()
        }
    }

    // Shows the ad when the app comes back from the background, unless skipping was requested
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_START) {
            if (stoppedInBackground) {
                if (isAppOpenSkipped()) {
                    // A skip request covers a single return from the background and is reset here.
                    setAppOpenSkipped(false)
                } else {
                    show()
                }
            }
            stoppedInBackground = false
        } else if (event === Lifecycle.Event.ON_STOP) {
            stoppedInBackground = true
        }
    }

    fun isAdReady(): Boolean {
        return appOpenAd.isReady
    }

    fun reloadIfIdle() {
        if (isLoading) return
        appOpenAd.loadAd()
        isLoading = true
    }

    fun showDelayed(delay: Long) {
        // Readiness is checked when the delay ends. If the ad is not ready then, nothing is shown
        // and no reload is requested.
        handler.postDelayed({
            if (isAdReady()) show()
        }, delay)
    }
}
