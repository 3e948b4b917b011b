/*
 * Shows a mediated banner view for the AdBanner base class. The constructor builds the banner
 * once, choosing its size from the screen class, and adds it to a container if one is given. The
 * listener passes cache results and clicks to the base class. showBannerImp either moves the view
 * into a new container or re-anchors it inside its current one, then makes it visible and starts a
 * load. hideBannerImp hides and clears it, and destroyBanner hides it before destroying it.
 * Nothing is loaded until the banner is first shown.
 */
package com.ixtafen.ad.chartboost

import android.app.Activity
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET

import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.util.Log

internal class ChartboostBannerImp(activity: Activity, bannerId: String, container: ViewGroup? = null) : AdBanner(activity) {

    private val listener = object : HeliumBannerAdListener {
        // A non-null error means the load failed. Otherwise the banner counts as loaded, and the
        // placement name is passed on in both cases.
        override fun onAdCached(placementName: String, loadId: String, winningBidInfo: Map<String, String>, error: ChartboostMediationAdException?) {
            Log.i?.info("ChartboostBanner", "已缓存", error?.message)
            if (error != null) {
                onAdLoadFailed(placementName)
            } else {
                onAdLoaded(placementName)
            }
        }

        override fun onAdClicked(placementName: String) {
            Log.i?.info("ChartboostBanner", "广告被点击", placementName)
            this@ChartboostBannerImp.onAdClicked(placementName)
        }

        override fun onAdImpressionRecorded(placementName: String) {
            Log.i?.info("ChartboostBanner", "onAdImpressionRecorded", placementName)
        }
    }

    // Large and xlarge screens count as tablets
    val isPad = (activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * The size is picked once at construction from the screen layout. A later configuration change
     * does not resize an existing banner.
     */
    val bannerSize = if (isPad) HeliumBannerAd.HeliumBannerSize.LEADERBOARD else HeliumBannerAd.HeliumBannerSize.STANDARD

    val heliumBannerAd: HeliumBannerAd

    init {
        // The listener and bannerSize are declared above this block, so both are already set when
        // the banner is built here.
        heliumBannerAd = HeliumBannerAd(activity, bannerId, bannerSize, listener)
        if (container != null) {
            addViewToContainer(container)
        }
    }

    /**
     * Picks layout params to suit the container type. In a ConstraintLayout the banner is full
     * width and pinned to the bottom. In a FrameLayout it has no gravity, so it sits at the top
     * left. Any other ViewGroup gets plain match-width, wrap-height params. The view must have no
     * parent at this point, which is why showBannerImp detaches it first.
     */
    private fun addViewToContainer(container: ViewGroup) {
        val layoutParams: ViewGroup.LayoutParams?
        when (container) {
            is ConstraintLayout -> {
                layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                layoutParams.leftToLeft = PARENT_ID
                layoutParams.rightToRight = PARENT_ID
                layoutParams.bottomToBottom = PARENT_ID
            }
            is FrameLayout -> {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                layoutParams.gravity = Gravity.NO_GRAVITY
            }
            else -> {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
        }
        container.addView(heliumBannerAd, layoutParams)
    }

    override fun destroyBanner() {
        hideBanner()
        heliumBannerAd.destroy()
    }

    override fun hideBannerImp(container: ViewGroup?) {
        // A null container hides the banner wherever it is. Otherwise the banner is hidden only if
        // it sits in that exact container.
        if (container == null || container == heliumBannerAd.parent) {
            heliumBannerAd.visibility = View.GONE
            heliumBannerAd.clearAd()
        }
    }

    override fun reloadAd() {
        heliumBannerAd.load()
    }

    override fun showBannerImp(container: ViewGroup?, gravity: Int) {
        // When the banner moves to a different container, it gets the default placement from
        // addViewToContainer and gravity is not applied. For example, TOP with a new
        // ConstraintLayout still gives a bottom-pinned banner.
        if (container != null && heliumBannerAd.parent != container) {
            (heliumBannerAd.parent as? ViewGroup)?.removeView(heliumBannerAd)
            addViewToContainer(container)
        } else {
            val layoutParams = heliumBannerAd.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                // Only TOP and BOTTOM switch the vertical constraint. Any other gravity keeps the
                // current anchoring.
                when (gravity) {
                    Gravity.TOP -> {
                        layoutParams.topToTop = PARENT_ID
                        layoutParams.bottomToBottom = UNSET
                    }
                    Gravity.BOTTOM -> {
                        layoutParams.topToTop = UNSET
                        layoutParams.bottomToBottom = PARENT_ID
                    }
                }
            } else if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.gravity = gravity
            }
            if (layoutParams != null) {
                // The modified params are assigned back to the view so that the new constraints or
                // gravity take effect.
                heliumBannerAd.layoutParams = layoutParams
            }
        }
        heliumBannerAd.visibility = View.VISIBLE
        // Every show starts a fresh load, so the banner is reloaded on each call.
        heliumBannerAd.load()
    }

}
