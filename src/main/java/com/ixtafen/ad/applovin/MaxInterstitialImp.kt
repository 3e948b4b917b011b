/*
 * Wraps an AppLovin MAX interstitial for the AdInterstitial base class. It starts a load as soon
 * as it is built and turns each MAX listener callback into the base class's load, show, close,
 * click, show-failure and revenue hooks. reloadAd can attach an Amazon bid result to the MAX ad as
 * a local extra parameter before loading, at most once per instance and only when the shared
 * slotUUID is set. innerResetInterstitial swaps in a fresh MAX ad tied to a new activity, so the
 * callbacks keep arriving on this same object.
 */
package com.ixtafen.ad.applovin

import androidx.fragment.app.FragmentActivity

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.ad.base.AdInterstitial
import com.ixtafen.ad.base.util.Log

internal class MaxInterstitialImp(activity: FragmentActivity, private val unitId: String) : AdInterstitial(activity), MaxAdListener, MaxAdRevenueListener {
    private var interstitialAd: MaxInterstitialAd
    /**
     * Starts true and is only cleared by reloadAd, so the Amazon request happens at most once per
     * instance; innerResetInterstitial does not set it back.
     */
    private var isFirstLoad: Boolean

    init {
        interstitialAd = MaxInterstitialAd(unitId, activity)
        isFirstLoad = true
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
    }

    override fun reloadAd() {
        // On the first load, an Amazon bid is requested and passed to MAX before loading
        if(isFirstLoad && slotUUID != null) {
            isFirstLoad = false
            val dtbAdRequest = DTBAdRequest()
            // slotUUID is a mutable companion property, which Kotlin cannot smart-cast after the
            // null check, hence the non-null assertion.
            dtbAdRequest.setSizes(DTBAdSize.DTBVideo(320, 480, slotUUID!!))
            dtbAdRequest.loadAd(object : DTBAdCallback {
                // A failed Amazon request still leads to a MAX load; the Amazon error is attached
                // under its own key in place of the response.
                override fun onFailure(adError: AdError) {
                    Log.i?.error("MaxInterstitial","amazon加载失败", "amazon", adError.code, adError.message)
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError)
                    interstitialAd.loadAd()
                }
                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    interstitialAd.loadAd()
                    Log.i?.info("MaxInterstitial","amazon加载成功", "amazon")
                }
            })
        } else {
            interstitialAd.loadAd()
        }
    }

    override fun hasAdImp() = interstitialAd.isReady

    /**
     * The activity argument is not used; showAd is called without it.
     */
    override fun show(activity: FragmentActivity?) {
        interstitialAd.showAd()
    }

    override fun innerResetInterstitial(activity: FragmentActivity) {
        this.activity = activity
        // The previous MAX ad object is replaced, and both listeners are set again on the new
        // instance.
        interstitialAd = MaxInterstitialAd(unitId, activity)
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
    }

    override fun destroyInterstitial(activity: FragmentActivity?) {
        interstitialAd.destroy()
    }

    override fun onAdLoaded(ad: MaxAd?) {
        Log.i?.info("MaxInterstitial","广告加载成功", ad?.networkName)
        onAdLoaded()
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Log.i?.error("MaxInterstitial","广告加载失败", adUnitId, error?.message)
        onAdLoadFailed()
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        Log.i?.info("MaxInterstitial","广告展示", ad?.networkName)
        onAdShow(ad?.networkName)
    }

    override fun onAdHidden(ad: MaxAd?) {
        Log.i?.info("MaxInterstitial","广告隐藏", ad?.networkName)
        onAdClose(ad?.networkName)
    }

    override fun onAdClicked(ad: MaxAd?) {
        Log.i?.info("MaxInterstitial","广告被点击", ad?.networkName)
        onAdClicked(ad?.networkName)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        Log.i?.error("MaxInterstitial","广告展示失败", ad?.networkName, error?.message)
        onAdShowFailed(ad?.networkName)
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        Log.i?.info("MaxInterstitial","获得广告收益", ad?.networkName)
        // With a null ad this reports ("unknown", 0.0, "USD", "unknown", null); the currency is
        // always USD.
        onAdRevenue(
            ad?.networkName ?: "unknown",
            ad?.revenue ?: 0.0,
            "USD",
            ad?.adUnitId ?: "unknown",
            ad
        )
    }

    companion object {
        /**
         * Shared by all instances; while it is null, reloadAd skips the Amazon request and loads
         * from MAX directly.
         */
        internal var slotUUID: String? = null
    }
}
