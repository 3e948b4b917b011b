/*
 * Wraps a TopOn ATBannerView as an AdBanner. The constructor sizes the view, can attach it to a
 * container, starts loading and then calls hideBanner. Later show and hide calls move or toggle
 * that same view. Placement depends on the container type: ConstraintLayout and FrameLayout get
 * position rules, and any other ViewGroup gets only a size. TopOn listener callbacks go to the
 * base class load, show, click and revenue hooks, with the network name looked up through
 * TopOnHelper.
 */
package com.ixtafen.ad.top.on

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.util.Log

class TopOnBannerImp(activity: Activity, bannerId: String, container: ViewGroup? = null):
    AdBanner(activity),
    ATBannerListener
{
    // One view is created per instance and reused for every show, hide, reload and move between
    // containers.
    private val adView: ATBannerView
    private var showing: Boolean = false

    init {
        adView = ATBannerView(activity)
        adView.apply {
            // Starting estimate at a 320 by 50 aspect ratio: a 1080 px wide screen gives 1080 * 50
            // / 320 = 168 after integer division.
            bannerHeight = activity.resources.displayMetrics.widthPixels * 50 / 320
            setPlacementId(bannerId)
            setBannerAdListener(this@TopOnBannerImp)
            if (container != null) {
                addViewToContainer(container)
            }
            // A measure spec of 0 is UNSPECIFIED, so the view reports its own preferred height,
            // which replaces the estimate only when it is positive.
            measure(0, 0)
            val height = measuredHeight
            if (height > 0) {
                bannerHeight = height
            }
            loadAd()
        }
        hideBanner()
    }

    private fun addViewToContainer(container: ViewGroup) {
        val widthPixels = activity.resources.displayMetrics.widthPixels
        // Same 320 by 50 scaling as in init, so a 720 px wide screen gets a 720 by 112 slot, since
        // 36000 / 320 = 112.5 is truncated.
        val height: Int = widthPixels * 50 / 320
        val params: ViewGroup.LayoutParams = when(container) {
            is ConstraintLayout -> {
                // Pinned to the parent's left, right and bottom edges; showBannerImp can later
                // switch the vertical anchor to the top.
                ConstraintLayout.LayoutParams(widthPixels, height).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            is FrameLayout -> {
                FrameLayout.LayoutParams(widthPixels, height, Gravity.BOTTOM)
            }
            else -> {
                // Other container types get only a size, so where the banner lands is left to that
                // container's own layout rules.
                ViewGroup.LayoutParams(widthPixels, height)
            }
        }
        // This is the largest finite float, so the banner draws above any sibling with a lower
        // elevation.
        adView.elevation = 3.4028235E38f
        container.addView(adView, params)
    }

    override fun destroyBanner() {
        hideBanner()
        adView.destroy()
    }

    override fun hideBannerImp(container: ViewGroup?) {
        // Acts only when no container is given or the given one is the banner's current parent;
        // naming another container leaves the banner unchanged.
        if (container == null || container == adView.parent) {
            adView.visibility = View.GONE
            showing = false
        }
    }

    override fun onBannerAutoRefreshFail(adError: AdError?) {
        Log.i?.info("TopOnBanner", "\u5e7f\u544a\u5237\u65b0\u5931\u8d25", adError?.desc)
    }

    override fun onBannerAutoRefreshed(newAd: ATAdInfo?) {
        // An auto-refresh is reported as a new load, and the refreshed ad's revenue is reported
        // here as well as on each show.
        val sdk = TopOnHelper.get(newAd?.networkFirmId)
        onAdLoaded(sdk)
        newAd?.let {
            onAdRevenue(sdk, it.publisherRevenue.toDouble(), it.currency, it.networkPlacementId, it)
        }
    }

    override fun onBannerClicked(adInfo: ATAdInfo?) {
        val sdk = TopOnHelper.get(adInfo?.networkFirmId)
        Log.i?.info("TopOnBanner", "\u5e7f\u544a\u88ab\u70b9\u51fb", sdk)
        onAdClicked(sdk)
    }

    override fun onBannerClose(adInfo: ATAdInfo?) {
        val sdk = TopOnHelper.get(adInfo?.networkFirmId)
        Log.i?.info("TopOnBanner", "\u5e7f\u544a\u5173\u95ed", sdk)
    }

    override fun onBannerFailed(adError: AdError?) {
        Log.i?.error("TopOnBanner", "\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25", adError?.desc)
        // No ad info comes with a failure, so null is passed as the source.
        onAdLoadFailed(null)
    }

    override fun onBannerLoaded() {
        Log.i?.info("TopOnBanner", "\u5e7f\u544a\u52a0\u8f7d\u6210\u529f")
        // This callback carries no ad info, so the loaded source is reported as null.
        onAdLoaded(null)
    }

    override fun onBannerShow(adInfo: ATAdInfo?) {
        val sdk = TopOnHelper.get(adInfo?.networkFirmId)
        Log.i?.info("TopOnBanner", "\u5e7f\u544a\u5c55\u793a", sdk)
        onAdShow(sdk)
        adInfo?.let {
            onAdRevenue(sdk, it.publisherRevenue.toDouble(), it.currency, it.networkPlacementId, it)
        }
    }

    override fun reloadAd() {
        adView.loadAd()
    }

    override fun showBannerImp(container: ViewGroup?, gravity: Int) {
        // With no container, or the current parent, the banner is repositioned in place. With any
        // other container it is detached from its old parent and re-added with the default bottom
        // placement, and gravity is ignored in that branch.
        if (container == null || container == adView.parent) {
            // Reassigning layoutParams makes the view request a new layout with the edited rules.
            adView.layoutParams = adView.layoutParams?.apply {
                if (this is ConstraintLayout.LayoutParams) {
                    // Only TOP and BOTTOM change constraints, with -1 clearing the opposite anchor
                    // so one vertical anchor remains; other gravity values keep the current
                    // anchors.
                    when (gravity) {
                        Gravity.TOP -> {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = -1
                        }
                        Gravity.BOTTOM -> {
                            topToTop = -1
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                } else if (this is FrameLayout.LayoutParams) {
                    this.gravity = gravity
                }
            }
        } else {
            (adView.parent as? ViewGroup)?.removeView(adView)
            addViewToContainer(container)
        }
        adView.visibility = View.VISIBLE
        showing = true
    }

    companion object {
        /**
         * Shared by all instances and written by each constructor, so it holds the height computed
         * by the most recent banner.
         */
        var bannerHeight = 150
    }
}
