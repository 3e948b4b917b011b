/*
 * Wraps a MAX rewarded ad and forwards its load, show, click, reward and revenue events to an
 * AdListener. Failed loads and failed displays schedule a reload with exponential backoff and
 * random jitter, and a successful load resets the backoff. The reward flag set in onUserRewarded
 * decides whether closing the ad yields REWARD or COMPLETE. The first loaded ad's eCPM is saved to
 * preferences once and reported as a user property.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX
import java.util.concurrent.TimeUnit
import kotlin.math.min

class MaxRewardedAdapter(
    activity: Activity,
    adUnitId: String,
    private val adListener: AdListener
) : BaseAd(activity, adUnitId, adListener) {
    /**
     * Starts as true if an earlier run already stored the value, so the eCPM is recorded only once
     * across launches.
     */
    private var ecpmRecorded = activity.sharedPrefs().contains("sdkx_ecpm_1")
    private val ad = Ad(AdType.VIDEO, "applovinMax", adUnitId)
    val isReady: Boolean get() = rewardedAd.isReady
    private val rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity).apply {
        setRevenueListener {
            adListener.onAdRevenue(it.toAd().copy(revenue = AdRevenue(it.revenue, "USD")))
        }
        setRequestListener {
            adListener.onAdRequest(ad.copy(adUnitId = it))
        }
        setListener(object : MaxRewardedAdListener {
            private var retryCount = minRetryPower
            private var rewarded = false

            override fun onAdLoaded(ad: MaxAd) {
                retryCount = minRetryPower
                adListener.onAdLoaded(ad.toAd())
                // Record the eCPM of the first loaded ad only once
                if (!ecpmRecorded) {
                    ecpmRecorded = true
                    // eCPM is revenue per thousand impressions; a revenue of 0.002 gives 2.0.
                    val ecpm = ad.revenue.toFloat() * 1000
                    val editor = activity.sharedPrefs().edit()
                    editor.putFloat("sdkx_ecpm_1", ecpm)
                    editor.apply()
                    sdkX.setUserProperty(EventEndPoint.YF, "ecpm_1", ecpm)
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                adListener.onAdShown(ad.toAd())
            }

            override fun onAdHidden(ad: MaxAd) {
                // Inside the apply, loadAd resolves to the MaxRewardedAd receiver, so the next ad
                // starts loading right after the current one is closed.
                handler.post { loadAd() }
                adListener.onAdClosed(ad.toAd())
                notifyResult(if (rewarded) AdResult.REWARD else AdResult.COMPLETE)
                // Reset so the next showing starts out unrewarded.
                rewarded = false
            }

            override fun onAdClicked(ad: MaxAd) {
                adListener.onAdClicked(ad.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                scheduleRetry(error)
                adListener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                scheduleRetry(error)
                // The qualified name picks the adapter's Ad, because the ad parameter shadows it.
                adListener.onAdFailedToShow(this@MaxRewardedAdapter.ad, Exception("errCode:${error.code} msg:${error.message}"))
                notifyResult(AdResult.FAIL)
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                adListener.onAdRewarded(ad.toAd())
                rewarded = true
            }

            // Exponential backoff with up to two seconds of random jitter
            fun scheduleRetry(error: MaxError) {
                // retryCount is post-incremented, and the exponent is capped at maxRetryPower. For
                // example, with retryCount 3 and a category of 1, the delay is 8000 ms plus up to
                // 2000 ms of jitter.
                val delayMillis = TimeUnit.SECONDS.toMillis(Math.pow(2.0, min(maxRetryPower, retryCount++).toDouble()).toLong()) * retryCategory(error) + (2000 * Math.random()).toLong()
                handler.postDelayed({
                    loadAd()
                }, delayMillis)
            }
        })
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isReady) {
            // The callback is handed over before showAd, so it is already in place when the
            // display callbacks arrive.
            setPendingCallback(callback)
            rewardedAd.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    /**
     * Only the first load goes through here; later loads are triggered by onAdHidden and by the
     * retry schedule.
     */
    fun preload() {
        backgroundExecutor().execute {
            rewardedAd.loadAd()
        }
    }
}
