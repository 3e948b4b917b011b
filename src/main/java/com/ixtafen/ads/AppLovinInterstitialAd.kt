/*
 * Wraps one AppLovin MAX interstitial unit and relays its events to an AdListener, turning each
 * MaxAd into an Ad through toAd. The ad keeps itself loaded: a load or display failure schedules a
 * delayed loadAd with exponential backoff, and closing the ad posts a new loadAd. show passes the
 * caller's callback to setPendingCallback, and the MAX listener later reports COMPLETE on hide or
 * FAIL on display failure through notifyResult.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.pow

open class AppLovinInterstitialAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener) : BaseAd(activity, adUnitId, listener) {
    /**
     * Template Ad for events that arrive without a MaxAd, such as requests and load or display
     * failures.
     */
    private val ad = Ad(AdType.INTERSTITIAL, "applovinMax", adUnitId)
    private val maxAd: MaxInterstitialAd = MaxInterstitialAd(adUnitId, activity).apply {
        // Revenue events carry the MAX revenue value tagged with USD as the currency.
        setRevenueListener { _ad ->
            listener.onAdRevenue(_ad.toAd().copy(revenue = AdRevenue(_ad.revenue, "USD")))
        }
        setRequestListener { listener.onAdRequest(ad.copy(adUnitId = it)) }
        setListener(object : MaxAdListener {

            // Exponent for the next retry delay; it keeps growing past maxRetryPower, which only
            // caps its use, and resets after a successful load.
            private var retryAttempt = minRetryPower

            // Exponential backoff capped at maxRetryPower, plus up to two seconds of jitter.
            fun scheduleRetry(error: MaxError) {
                // Example: with retryAttempt 3 below the cap and a category-2 error, the delay is
                // 2^3 = 8 s, so 8000 ms times 2 is 16000 ms, plus 0 to 1999 ms of jitter.
                val retryDelay = TimeUnit.SECONDS.toMillis(
                    2.0.pow(minOf(maxRetryPower, retryAttempt++)).toLong()
                ) * retryCategory(error) + (2000 * Math.random()).toLong()
                // Retries run through handler, not through the background executor that preload
                // uses.
                handler.postDelayed(this@apply::loadAd, retryDelay)
            }

            override fun onAdLoaded(maxAd: MaxAd) {
                retryAttempt = minRetryPower
                listener.onAdLoaded(maxAd.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                scheduleRetry(error)
                listener.onAdFailedToLoad(
                    this@AppLovinInterstitialAd.ad,
                    Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                listener.onAdShown(maxAd.toAd())
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                // A failed display also schedules a reload, then reports FAIL to the callback set in show and clears it.
                scheduleRetry(error)
                listener.onAdFailedToShow(
                    this@AppLovinInterstitialAd.ad,
                    Exception("errCode:${error.code} msg:${error.message}"))
                notifyResult(AdResult.FAIL)
                setPendingCallback(null)
            }

            override fun onAdClicked(maxAd: MaxAd) {
                listener.onAdClicked(maxAd.toAd())
            }

            override fun onAdHidden(maxAd: MaxAd) {
                // The reload is queued before the close is reported, so a new load is already
                // pending when listeners hear of it.
                handler.post(this@apply::loadAd)
                listener.onAdClosed(maxAd.toAd())
                notifyResult(AdResult.COMPLETE)
            }
        })
    }

    /**
     * When the ad is not ready, the callback gets FAIL at once and is never stored, so no MAX
     * event reports to it.
     */
    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isReady()) {
            setPendingCallback(callback)
            maxAd.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    open fun isReady() = maxAd.isReady

    /**
     * Only this first load goes through the background executor; later loads come from the
     * listener's retries and reloads.
     */
    open fun preload() = backgroundExecutor().execute { maxAd.loadAd() }

}
