/*
 * Wraps one TopOn native ad unit behind AdNative. It requests ads at the configured size and
 * passes load results to an optional extra listener and then to the base class. It draws the
 * loaded ad into a single reusable ATNativeAdView. ATNative gets this class as its network
 * listener, so load outcomes arrive in onNativeAdLoaded and onNativeAdLoadFail. show then binds
 * event and dislike listeners to the current ad, so impressions, clicks and closes also come back
 * here. A successful reloadAd must come before show; without it, show only attaches the empty
 * view.
 */
package com.ixtafen.ad.top.on

import android.app.Activity
import android.view.ViewGroup

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.ixtafen.ad.base.AdNative
import com.ixtafen.ad.base.util.Log

class TopOnNativeImp(activity: Activity, unitId: String, private val adWidth: Int, private val adHeight: Int) : AdNative(activity), ATNativeNetworkListener, ATNativeEventListener {

    /**
     * Passing this as the network listener is what routes load success and failure into the two
     * onNativeAd callbacks below.
     */
    val nativeAd = ATNative(activity, unitId, this)
    private val nativeAdView = ATNativeAdView(activity)
    /**
     * Called before logging and before the base class hooks, on both load success and load
     * failure.
     */
    var extraListener: ATNativeNetworkListener? = null
    /**
     * One-shot: the first impression invokes it with true and then clears it, so later impressions
     * skip it until a caller sets it again.
     */
    var onAdShowCallback: ((Boolean) -> Unit)? = null

    /**
     * Acts only while the view is attached. It detaches the view and clears its children, so the
     * next show must draw the ad again. On an unattached view, nothing happens.
     */
    private fun hideNative(nativeAdView: ATNativeAdView) {

        if (nativeAdView.parent != null) {
            (nativeAdView.parent as ViewGroup).removeView(nativeAdView)
            nativeAdView.removeAllViews()
        }
    }

    /**
     * The close button detaches whichever view the SDK reports in the callback.
     */
    private val nativeDislikeListener = object : ATNativeDislikeListener() {

        override fun onAdCloseButtonClick(nativeAdView: ATNativeAdView, atAdInfo: ATAdInfo) {

            hideNative(nativeAdView)
        }
    }

    override fun destroyNative() {

        // Affects only the currently loaded ad; when none is loaded, nothing happens.
        nativeAd.getNativeAd()?.destory()
    }

    override fun hide() {

        hideNative(nativeAdView)
    }

    override fun nativeIsReady(): Boolean {

        // Reports false when the SDK returns no status.
        return nativeAd.checkAdStatus()?.isReady ?: false
    }

    override fun onAdClicked(nativeAdView: ATNativeAdView?, atAdInfo: ATAdInfo?) {

        val source = TopOnHelper.get(atAdInfo?.networkFirmId)
        Log.i?.info("TopOnNative", "广告被点击", source)
        onAdClicked(source)
    }

    override fun onAdImpressed(nativeAdView: ATNativeAdView?, atAdInfo: ATAdInfo?) {

        onAdShowCallback?.invoke(true)
        onAdShowCallback = null
        val source = TopOnHelper.get(atAdInfo?.networkFirmId)
        Log.i?.info("TopOnNative", "onAdImpressed", source)
        onAdShow(source)
        // Show hooks fire even without ad info; revenue needs it, so it is skipped when the info
        // is null.
        atAdInfo ?: return
        onAdRevenue(source, atAdInfo.publisherRevenue, atAdInfo.currency, atAdInfo.networkPlacementId, atAdInfo)
    }

    override fun onAdVideoEnd(nativeAdView: ATNativeAdView?) {

        Log.i?.info("TopOnNative", "广告展示结束")
    }

    override fun onAdVideoProgress(nativeAdView: ATNativeAdView?, progress: Int) {

    }

    override fun onAdVideoStart(nativeAdView: ATNativeAdView?) {

        Log.i?.info("TopOnNative", "广告开始展示")
    }

    override fun onNativeAdLoadFail(adError: AdError?) {

        extraListener?.onNativeAdLoadFail(adError)
        Log.i?.error("TopOnNative", "广告加载失败", adError?.desc, adError?.getPlatformMSG())
        onAdLoadFailed()
    }

    override fun onNativeAdLoaded() {

        extraListener?.onNativeAdLoaded()
        Log.i?.info("TopOnNative", "广告加载成功")
        onAdLoaded()
    }

    override fun onPause() {
        nativeAd.getNativeAd()?.onPause()
    }

    override fun onResume() {
        nativeAd.getNativeAd()?.onResume()
    }

    override fun reloadAd() {

        // Width and height are sent as local extras on every request, so a reload always uses the
        // size given at construction.
        val extra = HashMap<String, Any>()
        extra["key_width"] = adWidth
        extra["key_height"] = adHeight
        nativeAd.setLocalExtra(extra)
        nativeAd.makeAdRequest()
    }

    override fun show(container: ViewGroup, layoutParams: ViewGroup.LayoutParams, vararg extra: Any) {
        // A View can have only one parent, and addView throws if the view is still attached
        // elsewhere, so it is detached first.
        if (nativeAdView.parent != null) (nativeAdView.parent as ViewGroup).removeView(nativeAdView)
        container.addView(nativeAdView, layoutParams)
        // With no loaded ad, the container keeps the empty view and nothing is drawn.
        val atNativeAd = nativeAd.getNativeAd() ?: return
        // The listeners are set before rendering and prepare, so impression and click events from
        // this ad reach this class. A failure is only printed, and the view stays in the
        // container.
        try {
            atNativeAd.setNativeEventListener(this)
            atNativeAd.setDislikeCallbackListener(nativeDislikeListener)
            atNativeAd.renderAdContainer(nativeAdView, null)
            atNativeAd.prepare(nativeAdView, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
