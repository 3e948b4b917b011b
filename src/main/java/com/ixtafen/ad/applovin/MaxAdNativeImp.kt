/*
 * Wraps an AppLovin MAX native ad loader so that an ad can be loaded ahead of time and later
 * placed into a caller's container. When show is called, it attaches either the cached loader view
 * or a freshly rendered layout. If it has nothing to attach, it records the container and layout
 * params so that onNativeAdLoaded can attach the ad when one arrives. show, reloadAd and the
 * listener share loadedNativeAd, nativeAdView, containerView and showLayoutId. Loading starts in
 * init, and an expired ad triggers a reload.
 */
package com.ixtafen.ad.applovin

import android.app.Activity
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ixtafen.ad.R
import com.ixtafen.ad.base.AdNative
import com.ixtafen.ad.base.util.Log

internal class MaxAdNativeImp(
    activity: Activity,
    unitId: String,
    private val defaultLayout: Int = -1,
) : AdNative(activity), MaxAdRevenueListener {

    private var nativeAdLoader: MaxNativeAdLoader = MaxNativeAdLoader(unitId, activity)
    private var containerView: ViewGroup? = null
    private var nativeAdLayoutParams: ViewGroup.LayoutParams? = null
    private var nativeAdView: MaxNativeAdView? = null
    private var loadedNativeAd: MaxAd? = null
    /**
     * Layout id used for the next render; -1 means none, and reloadAd then calls loadAd() without
     * a view. show's first extra argument overrides it, and it returns to defaultLayout once an ad
     * is attached to a pending container.
     */
    private var showLayoutId = defaultLayout

    val listener = object : MaxNativeAdListener() {
        override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, nativeAd: MaxAd?) {
            Log.i?.info("MaxNative", "广告已加载", nativeAdView, nativeAd)
            // Any previously cached ad is destroyed before the new one arrives, so at most one
            // loaded ad is held.
            loadedNativeAd?.run {
                nativeAdLoader.destroy(this)
            }
            loadedNativeAd = null
            // A non-null containerView means show ran before a usable ad existed, so the new ad is
            // attached there directly.
            containerView?.run {
                // Prefers the view the loader supplied; without one and with a layout id set, a
                // view is built from that layout and the ad is rendered into it.
                val adView = nativeAdView ?: if (showLayoutId != -1) {
                    createNativeAdView(showLayoutId).also {
                        nativeAdLoader.render(it, nativeAd)
                    }
                } else {
                    nativeAdView
                }
                // Clearing containerView after attaching stops a later load from adding a second
                // view; if no view could be produced, the ad is cached for the next show instead.
                adView?.let {
                    addView(it, nativeAdLayoutParams)
                    showLayoutId = defaultLayout
                    containerView = null
                } ?: let {
                    loadedNativeAd = nativeAd
                }
            } ?: let {
                // No pending container: both the ad and the loader's view are kept for show to
                // use.
                loadedNativeAd = nativeAd
                this@MaxAdNativeImp.nativeAdView = nativeAdView
            }
            onAdLoaded()
        }

        override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
            onAdLoadFailed()
            Log.i?.error("MaxNative", "广告加载失败", error?.message)
        }

        override fun onNativeAdClicked(ad: MaxAd?) {
            onAdClicked(ad?.networkName ?: "unknown")
            Log.i?.info("MaxNative", "广告被点击")
        }

        override fun onNativeAdExpired(ad: MaxAd?) {
            Log.i?.error("MaxNative", "onNativeAdExpired")
            // The reloaded ad replaces the expired one in onNativeAdLoaded, which destroys the old
            // cached ad first.
            reloadAd()
        }
    }

    init {
        Log.i?.info("MaxNative", "初始化")
        nativeAdLoader.setRevenueListener(this)
        nativeAdLoader.setNativeAdListener(listener)
        // Loading starts at construction, so nativeIsReady can become true before the first show.
        reloadAd()
    }

    /**
     * Binds each ad asset to the applovin_* view ids, looked up inside the given layout.
     */
    private fun createNativeAdView(layout: Int): MaxNativeAdView {
        val binder = MaxNativeAdViewBinder.Builder(layout).run {
            setTitleTextViewId(R.id.applovin_title_text_view)
            setBodyTextViewId(R.id.applovin_body_text_view)
            setStarRatingContentViewGroupId(R.id.applovin_star_rating_view)
            setAdvertiserTextViewId(R.id.applovin_advertiser_textView)
            setIconImageViewId(R.id.applovin_icon_image_view)
            setMediaContentViewGroupId(R.id.applovin_media_view_container)
            setOptionsContentViewGroupId(R.id.applovin_ad_options_view)
            setCallToActionButtonId(R.id.applovin_cta_button)
            build()
        }
        return MaxNativeAdView(binder, activity)
    }

    /**
     * Destroys the cached ad before the loader itself.
     */
    override fun destroyNative() {
        loadedNativeAd?.run {
            nativeAdLoader.destroy(this)
        }
        nativeAdLoader.destroy()
        loadedNativeAd = null
    }

    /**
     * Destroys only the cached ad; the loader stays usable, no view is removed from any container
     * and no reload is started.
     */
    override fun hide() {
        loadedNativeAd?.run {
            nativeAdLoader.destroy(this)
        }
        loadedNativeAd = null
    }

    /**
     * An ad attached straight to a pending container in onNativeAdLoaded is not cached, so this
     * stays false afterwards.
     */
    override fun nativeIsReady(): Boolean {
        return loadedNativeAd != null
    }

    /**
     * Missing fields fall back to "unknown" and 0.0; the currency is always reported as USD.
     */
    override fun onAdRevenuePaid(ad: MaxAd?) {
        onAdRevenue(
            (ad?.networkName ?: "unknown"),
            (ad?.revenue ?: 0.0),
            "USD",
            (ad?.adUnitId ?: "unknown"),
            ad
        )
        Log.i?.info("MaxNative", "获得广告收益")
    }

    override fun reloadAd() {
        if (showLayoutId != -1) {
            val adView = createNativeAdView(showLayoutId)
            nativeAdLoader.loadAd(adView)
        } else {
            nativeAdLoader.loadAd()
        }
    }

    /**
     * Three cases by expiry: expired (true) reloads and waits with the container stored; valid
     * (false) attaches now; no cached ad (null) just stores the container for the next load
     * callback.
     */
    override fun show(container: ViewGroup, layoutParams: ViewGroup.LayoutParams, vararg extra: Any) {
        val nativeAd = loadedNativeAd?.nativeAd
        val showId = extra.firstOrNull() as? Int
        showId?.let { showLayoutId = it }
        when (nativeAd?.isExpired) {
            true -> {
                containerView = container
                nativeAdLayoutParams = layoutParams
                nativeAdLoader.destroy(loadedNativeAd)
                loadedNativeAd = null
                reloadAd()
            }

            false -> {
                when (showId) {
                    // Without a layout id the cached loader view is reused, detached from its
                    // previous parent first, because Android refuses to add a view that already
                    // has a parent; with an id the cached ad is rendered into a new view.
                    null -> nativeAdView?.also { (it.parent as? ViewGroup)?.removeView(it) }
                    else -> {
                        createNativeAdView(showId).also {
                            nativeAdLoader.render(it, loadedNativeAd)
                        }
                    }
                }?.run {
                    container.addView(this, layoutParams)
                } ?: let {
                    containerView = container
                    nativeAdLayoutParams = layoutParams
                }
            }

            null -> {
                containerView = container
                nativeAdLayoutParams = layoutParams
            }
        }
    }
}
