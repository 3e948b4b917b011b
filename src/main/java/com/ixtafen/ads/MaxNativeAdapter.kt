/*
 * Shows an AppLovin MAX native ad inside a full-screen overlay FrameLayout that is added to the
 * host activity. loadAd creates that overlay once and starts a request. The loader's listener
 * keeps the loaded ad in currentAd and clears the loading flag. showAd builds and renders the ad
 * view on first use, then attaches it or moves it within the overlay. destroy clears the ad and
 * its view, hides the overlay and starts the next load, so the adapter always keeps working
 * towards one loaded ad.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.sdkX

class MaxNativeAdapter(
    private val hostActivity: Activity,
    adUnitId: String,
    private val adListener: AdListener
) : BaseAd(hostActivity, adUnitId, adListener) {
    /**
     * Used for load-failure reports, where the listener has no MaxAd to convert.
     */
    private val ad = Ad(AdType.NATIVE, sdkX.getChannel(), adUnitId)
    private val loader = MaxNativeAdLoader(adUnitId, hostActivity).apply {
        setRevenueListener {
            // Revenue from MAX is reported in US dollars.
            adListener.onAdRevenue(it.toAd().copy(revenue = AdRevenue(it.revenue, "USD")))
        }
        setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                adListener.onAdLoaded(ad.toAd())
                // Calls the loader's destroy(MaxAd) through the apply receiver, not the adapter's
                // no-argument destroy, so the older ad is released before being replaced.
                if (currentAd != null) {
                    destroy(currentAd)
                }
                currentAd = ad
                // Clearing the flag lets the next loadAd call send a new request.
                loading = false
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                loading = false
                // Here ad is the adapter's field, because this callback has no MaxAd parameter.
                adListener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                adListener.onAdClicked(ad.toAd())
            }

            override fun onNativeAdExpired(ad: MaxAd) {
                // An expired ad is released only while its view is not attached; an ad that is on
                // screen is kept.
                if (currentAd != null && adView?.parent == null) {
                    destroy(currentAd)
                    currentAd = null
                }
            }
        })
    }
    private var adView: MaxNativeAdView? = null
    private var currentAd: MaxAd? = null
    private var container: ViewGroup? = null
    private var loading: Boolean = false

    /**
     * The binder maps the layout's fixed view ids to MAX asset slots, so any layoutId passed in
     * must contain these ids.
     */
    private fun createAdView(adLayout: Int): MaxNativeAdView {
        val binder = MaxNativeAdViewBinder.Builder(adLayout)
            .setTitleTextViewId(R.id.primary)
            .setBodyTextViewId(R.id.secondary)
            .setIconImageViewId(R.id.icon)
            .setStarRatingContentViewGroupId(R.id.rating_bar)
            .setMediaContentViewGroupId(R.id.media_view)
            .setOptionsContentViewGroupId(R.id.options)
            .setCallToActionButtonId(R.id.cta)
            .build()
        return MaxNativeAdView(binder, hostActivity)
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isAdAvailable()) {
            showAd(NativeAdParams(true, 0))
            // COMPLETE is reported right away, before the ad view is attached on the UI thread.
            callback?.invoke(AdResult.COMPLETE)
        } else callback?.invoke(AdResult.FAIL)
    }

    /**
     * onAdClosed fires at once, while the cleanup runs later on the UI thread. The reload is
     * requested immediately, so a new ad may start loading before the old view is removed.
     */
    fun destroy() {
        currentAd?.let {
            adListener.onAdClosed(it.toAd())
        }

        hostActivity.runOnUiThread {
            if (currentAd != null) {
                loader.destroy(currentAd)
                currentAd = null
                adView = null
            }
            // The container is kept and only hidden, so loadAd will not add a second overlay.
            container?.removeAllViews()
            container?.visibility = View.GONE
        }
        loadAd()
    }

    /**
     * This has a side effect: when no ad is held, it starts a load. The load is skipped if one is
     * already running.
     */
    fun isAdAvailable(): Boolean {
        val isReady = currentAd != null
        if (!isReady) {
            loadAd()
        }
        return isReady
    }

    fun loadAd() {
        // The overlay is created once and added to the activity's content through handler. It
        // starts hidden and covers the full content area.
        if (container == null) {
            container = FrameLayout(hostActivity).apply {
                visibility = View.GONE
            }
            handler.post {
                hostActivity.addContentView(container, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
            }
        }
        // The loading flag stops overlapping requests. It is cleared by the load callbacks.
        if (!loading) {
            loading = true
            loader.loadAd()
        }
    }

    fun showAd(params: NativeAdParams) {
        if (isAdAvailable()) {
            // The ad is captured now because currentAd may change before the UI-thread block runs.
            val ad = currentAd!!
            hostActivity.runOnUiThread {
                container?.run {
                    visibility = View.VISIBLE
                    bringToFront()
                    val bottom = params.alignBottom
                    if (adView == null) {
                        adView = createAdView(params.layoutId).apply {
                            val starRatingView = findViewById<View>(
                                if (ad.nativeAd?.starRating == null) {
                                    R.id.secondary
                                } else {
                                    R.id.rating_bar
                                }
                            )
                            starRatingView?.visibility = View.VISIBLE

                            loader.render(this, ad)
                        }
                    }
                    val layoutParams: FrameLayout.LayoutParams
                    // A null parent means the view is not yet shown, so it is added and onAdShown
                    // is reported. Otherwise only its placement is updated, and onAdShown does not
                    // fire again.
                    if (adView?.parent == null) {
                        layoutParams = FrameLayout.LayoutParams(
                            params.width,
                            params.height
                        ).apply {
                            // A non-zero marginStart pins the ad to the top-left. Otherwise it is
                            // centred horizontally at the bottom or top; for example,
                            // alignBottom=true with marginVertical=24 gives
                            // BOTTOM|CENTER_HORIZONTAL with bottomMargin 24.
                            gravity = if (params.marginStart != 0) {
                                Gravity.TOP or Gravity.LEFT
                            } else {
                                if (bottom) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                else Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            }
                            if (bottom) bottomMargin = params.marginVertical
                            else topMargin = params.marginVertical
                            leftMargin = params.marginStart
                        }
                        addView(adView, layoutParams)
                        adListener.onAdShown(ad.toAd())
                    } else {
                        layoutParams = adView!!.layoutParams as FrameLayout.LayoutParams
                        layoutParams.apply {
                            gravity = if (params.marginStart != 0) {
                                Gravity.TOP or Gravity.LEFT
                            } else {
                                if (bottom) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                else Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            }
                            // Both vertical margins are set, so a margin left over from a previous
                            // alignment does not stay in effect.
                            if (bottom) {
                                topMargin = 0
                                bottomMargin = params.marginVertical
                            } else {
                                topMargin = params.marginVertical
                                bottomMargin = 0
                            }
                            leftMargin = params.marginStart
                            width = params.width
                            height = params.height
                        }
                    }
                    // Assigning the params again makes the changed fields take effect on the
                    // attached view.
                    adView!!.layoutParams = layoutParams
                }
            }
        }
    }
}
