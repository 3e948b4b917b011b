/*
 * Loads and shows a Google Mobile Ads app-open ad, keeping at most one loaded ad that counts as
 * available for four hours after loading. load guards against overlapping requests with loading,
 * and show guards against a second presentation with showing. Dismissal or a show failure drops
 * the ad, clears showing and starts the next load, so the cycle repeats. scheduleShow defers a
 * show through the base class handler but never starts a load itself.
 */
package com.ixtafen.ads

import android.app.Activity
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class SplashAd(activity: Activity, adUnitId: String, listener: AdListener) : BaseAd(activity, adUnitId, listener) {

    private val activity6 = activity
    private val listener6 = listener
    private val ad = Ad(AdType.SPLASH, "admob", adUnitId)
    private var showing = false
    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    /**
     * Zero until the first load; availability also needs appOpenAd, so this default never makes an
     * ad count as fresh.
     */
    private var loadTime = 0L

    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && isLoadedWithin(4)
    }

    /**
     * With loadHour 4 the limit is 4 * 3,600,000 = 14,400,000 ms, so an ad loaded 3 h 59 min ago
     * is still available and one loaded 4 h ago is not.
     */
    private fun isLoadedWithin(loadHour: Long): Boolean {
        return Date().time - loadTime < loadHour * 60 * 60 * 1000
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (showing) {
            callback?.invoke(AdResult.FAIL)
        } else {
            // The callback reports COMPLETE before the ad is displayed on the UI thread.
            if (isAdAvailable()) {
                callback?.invoke(AdResult.COMPLETE)
                activity6.runOnUiThread {
                    // A new content callback is attached on every show.
                    appOpenAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            appOpenAd = null
                            setShowing(false)
                            load()
                            listener6.onAdFailedToShow(ad, Exception("errCode:${adError.code} msg:${adError.message}"))
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null
                            setShowing(false)
                            load()
                            listener6.onAdClosed(ad)
                        }

                        override fun onAdShowedFullScreenContent() {
                            listener6.onAdShown(ad)
                        }
                    }
                    // showing stays true until dismissal or a show failure resets it.
                    showing = true
                    appOpenAd!!.show(activity6)
                }
            } else {
                // With no fresh ad, a load is started and the caller gets FAIL.
                load()
                callback?.invoke(AdResult.FAIL)
            }
        }
    }

    fun isReady(): Boolean {
        return isAdAvailable()
    }

    fun load() {
        // Skips when a request is already in flight or a fresh ad is held; an expired ad is
        // replaced.
        if (!loading && !isAdAvailable()) {
            loading = true
            AppOpenAd.load(activity6, ad.adUnitId, AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(appOpenAd: AppOpenAd) {
                        this@SplashAd.appOpenAd = appOpenAd
                        loading = false
                        loadTime = Date().time
                        listener6.onAdLoaded(ad)
                    }

                    // No retry is scheduled here; the next load or show call tries again.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        loading = false
                        listener6.onAdFailedToLoad(ad, Exception("code:${loadAdError.code} msg:${loadAdError.message}"))
                    }
                })
        }
    }

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    /**
     * delay is in milliseconds, as for Handler.postDelayed; readiness is checked when it fires,
     * not now.
     */
    fun scheduleShow(delay: Long) {
        handler.postDelayed({ showIfReady(this) }, delay)
    }

    private fun showIfReady(splashAd: SplashAd) {
        if (splashAd.isReady()) {
            splashAd.show()
        }
    }
}
