/*
 * Shows an AppLovin MAX adaptive banner inside a caller's ViewGroup and can run an Amazon bid
 * request before each MAX load. The Amazon result or error is handed to the MAX view as a local
 * extra. One MaxAdView is created per instance. showBannerImp moves it between containers, pins it
 * to the top or bottom through ConstraintLayout or FrameLayout params, makes it visible and starts
 * auto refresh; hideBannerImp hides it and stops refresh. After destroyBanner, showing, hiding,
 * adding and loading return early. The Amazon ids, the enable switch and bannerHeight live in the
 * companion and are shared by every instance.
 */
package com.ixtafen.ad.applovin

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.util.Log

internal class MaxBannerImp(
    activity: Activity,
    bannerId: String,
    container: ViewGroup? = null
) : AdBanner(activity), MaxAdViewAdListener, MaxAdRevenueListener {
    private val adView = MaxAdView(bannerId, activity)
    private var loaded = false
    /**
     * Set once by destroyBanner; the view methods and loadAd check it so a destroyed MaxAdView is
     * never attached, shown or loaded.
     */
    private var destroyed = false

    init {
        Log.i?.info("MaxBanner", "初始化")
        adView.setListener(this)
        adView.setRevenueListener(this)
        // Writes the shared bannerHeight in pixels, for example 50 dp on a density-3 screen gives
        // 150, so the most recently created instance sets the value.
        bannerHeight = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        adView.setExtraParameter("adaptive_banner", "true")
        // With an initial container the banner is attached at the bottom right away, but nothing
        // is loaded until showBannerImp runs.
        container?.run {
            addViewToContainer(this, Gravity.BOTTOM)
        }
    }

    /**
     * hideBanner runs even on an already destroyed banner, while the flag ensures adView.destroy()
     * is called only once.
     */
    override fun destroyBanner() {
        hideBanner()
        if (destroyed) {
            return
        }
        adView.destroy()
        destroyed = true
    }

    override fun hideBannerImp(container: ViewGroup?) {
        if (destroyed) {
            return
        }
        // A null container hides the banner wherever it sits; a non-null one hides it only if it
        // is the banner's current parent, so hiding a different container leaves it visible.
        container ?: let {
            adView.visibility = View.GONE
            adView.stopAutoRefresh()
            return
        }
        if (container == adView.parent) {
            adView.visibility = View.GONE
            adView.stopAutoRefresh()
        }
    }

    override fun onAdClicked(ad: MaxAd?) {
        Log.i?.info("MaxBanner", "广告被点击", ad?.networkName)
        onAdClicked(ad?.networkName)
    }

    override fun onAdCollapsed(ad: MaxAd?) {}

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        Log.i?.error("MaxBanner", "广告展示失败", error?.code, error?.message, ad?.networkName, ad?.adUnitId)
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        Log.i?.info("MaxBanner", "广告展示", ad?.networkName, ad?.adUnitId, ad?.creativeId)
        onAdShow(ad?.networkName)
    }

    override fun onAdExpanded(ad: MaxAd?) {}

    override fun onAdHidden(ad: MaxAd?) {
        Log.i?.info("MaxBanner", "广告隐藏", ad?.adUnitId)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Log.i?.error("MaxBanner", "广告加载失败", error?.message)
        onAdLoadFailed("unknown")
    }

    override fun onAdLoaded(ad: MaxAd?) {
        Log.i?.info("MaxBanner", "广告加载成功", ad?.networkName)
        onAdLoaded(ad?.networkName ?: "unknown")
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        onAdRevenue(
            (ad?.networkName ?: "unknown"),
            (ad?.revenue ?: 0.0),
            "USD",
            (ad?.adUnitId ?: "unknown"),
            ad
        )
    }

    override fun reloadAd() {
        loadAd()
    }

    /**
     * Width is always MATCH_PARENT and height is the adaptive banner height. ConstraintLayout pins
     * left, right and the top or bottom edge by gravity; FrameLayout combines gravity with
     * horizontal centring. Any other container gets unpositioned params. With ConstraintLayout, a
     * gravity other than TOP or BOTTOM adds no vertical constraint.
     */
    private fun addViewToContainer(container: ViewGroup, gravity: Int) {
        var layoutParams: ViewGroup.LayoutParams
        val height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        when (container) {
            is ConstraintLayout -> {
                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    when(gravity) {
                        Gravity.TOP -> {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        }
                        Gravity.BOTTOM -> {
                            topToTop = ConstraintLayout.LayoutParams.UNSET
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                }
            }

            is FrameLayout -> {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                    this.gravity = gravity or Gravity.CENTER_HORIZONTAL
                }
            }

            else -> {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            }
        }

        // Checked after the params are built but before attaching, so a destroyed banner never
        // enters a container.
        if (destroyed) {
            return
        }
        // The maximum elevation draws the banner above its siblings in the container.
        adView.elevation = Float.MAX_VALUE
        container.addView(adView, layoutParams)
    }

    override fun showBannerImp(container: ViewGroup?, gravity: Int) {
        if (destroyed) {
            return
        }
        // Staying in the same container (or none given) only rewrites the vertical placement in
        // the existing params; for FrameLayout the gravity is replaced outright, so BOTTOM or
        // CENTER_HORIZONTAL becomes just the gravity passed in.
        if (container == null || adView.parent == container) {
            val layoutParams = adView.layoutParams

            when (layoutParams) {
                is ConstraintLayout.LayoutParams -> {
                    when(gravity) {
                        Gravity.TOP -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        }
                        Gravity.BOTTOM -> {
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                    adView.layoutParams = layoutParams
                }
                is FrameLayout.LayoutParams -> {
                    layoutParams.gravity = gravity
                    adView.layoutParams = layoutParams
                }
            }
        } else {
            (adView.parent as? ViewGroup)?.removeView(adView)
            // Moving containers: the banner is detached from its old parent and added to the new
            // one with fresh params.
            addViewToContainer(container, gravity)
        }
        if (!loaded) {
            loadAd()
        }
        adView.visibility = View.VISIBLE
        // Reverses hideBannerImp, which set GONE and stopped refresh.
        adView.startAutoRefresh()
    }

    /**
     * Loads MAX directly unless Amazon is enabled and both ids are set; otherwise an Amazon bid
     * runs first and both its callbacks still load MAX, so a failed bid does not block the banner.
     */
    private fun loadAd() {
        loaded = false
        val amazonId = amazonId
        var amazonPadId = amazonPadId
        if (destroyed) {
            return
        }
        if (!amazonAdEnable || amazonId == null || amazonPadId == null) {
            adView.loadAd()
            return
        }

        val size: AppLovinSdkUtils.Size
        val adSizes: DTBAdSize
        // Tablets request a leaderboard-sized Amazon slot with the pad id; phones request a
        // banner-sized slot with amazonId.
        if (AppLovinSdkUtils.isTablet(activity.applicationContext)) {
            MaxAdFormat.LEADER.size.run {
                adSizes = DTBAdSize(width, height, amazonPadId)
                size = this
            }
        } else {
            amazonPadId = amazonId
            MaxAdFormat.BANNER.size.run {
                adSizes = DTBAdSize(width, height, amazonId)
                size = this
            }
        }
        DTBAdRequest().run {
            // Only ever raises the shared bannerHeight to the Amazon slot height; it is never
            // lowered here.
            bannerHeight = maxOf(bannerHeight, size.height)
            setSizes(adSizes)
            loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    Log.i?.error("MaxBanner", "Amazon加载失败", adError.message)
                    // The Amazon error is attached under its own key before loading, just as the
                    // response is on success.
                    adView.setLocalExtraParameter("amazon_ad_error", adError)
                    adView.loadAd()
                }

                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    Log.i?.info("MaxBanner", "amazon加载成功")
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    adView.loadAd()
                }
            })
        }
    }

    companion object {
        /**
         * Read into locals at each loadAd, so changes take effect on the next load.
         */
        internal var amazonId: String? = null
        internal var amazonPadId: String? = null
        /**
         * 是否启用 amazon 聚合
         */
        var amazonAdEnable = false
        /**
         * Starts at 150 and is overwritten by each instance's init, then possibly raised in
         * loadAd.
         */
        var bannerHeight = 150
    }
}
