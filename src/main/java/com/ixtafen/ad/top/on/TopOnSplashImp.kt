/*
 * Wraps a TopOn splash ad behind AdSplash. Construction sets the request extras, then either
 * reports an ad that is already ready or starts a load. SDK callbacks go to the base class's
 * loaded, failed, show, click and close hooks. Showing depends on StatePool's "curActivity" being
 * a FragmentActivity whose layout holds top_on_splash_container. Without that, hasAdImp reports no
 * ad and showSplashImp does nothing.
 */
package com.ixtafen.ad.top.on

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.ixtafen.ad.R
import com.ixtafen.ad.base.AdSplash
import com.ixtafen.ad.base.util.Log
import com.ixtafen.pool.StatePool

class TopOnSplashImp(context: Context, unitId: String) : AdSplash(context), ATSplashAdListener {

    private var splashAd = ATSplashAd(context, unitId, this)

    /**
     * Sets -1 for both sizes and turns on the click-confirm flag before any load, so every later
     * request also carries these extras.
     */
    init {
        val atSplashSetting = HashMap<String, Any>()
        atSplashSetting["key_width"] = -1
        atSplashSetting["key_height"] = -1
        atSplashSetting["ad_click_confirm_status"] = true
        splashAd.setLocalExtra(atSplashSetting)
        // An ad the SDK already holds is reported at once, with no new request.
        if (splashAd.isAdReady) {
            onAdLoaded()
        } else {
            splashAd.loadAd()
        }
    }

    override fun destroySplash() {
        splashAd.onDestory()
    }

    override fun hasAdImp(): Boolean {
        // A ready ad still counts as unavailable unless the current activity can host it.
        return if (StatePool.get("curActivity") is FragmentActivity) {
            splashAd.isAdReady
        } else {
            false
        }
    }

    override fun onAdClick(adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        onAdClicked(source)
        Log.i?.info("TopOnSplash", "广告被点击", source)
    }

    override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        onAdClose(source)
        // Close is always reported; revenue and the log line need ad info and are skipped without
        // it.
        adInfo ?: return
        onAdRevenue(TopOnHelper.get(adInfo.networkFirmId), adInfo.publisherRevenue, adInfo.currency, adInfo.networkPlacementId, adInfo)
        Log.i?.info("TopOnSplash", "广告关闭", source)
    }

    override fun onAdLoadTimeout() {

        onAdLoadFailed()
        Log.i?.info("TopOnSplash", "广告加载超时")
    }

    override fun onAdLoaded(isTimeout: Boolean) {

        Log.i?.info("TopOnSplash", "广告加载成功", isTimeout)
        // A load that finishes after the timeout is only logged; timeouts reach the base class as
        // failures through onAdLoadTimeout.
        if (!isTimeout) onAdLoaded()
    }

    override fun onAdShow(adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        super.onAdShow(source)
        Log.i?.info("TopOnSplash", "广告展示", source)
    }

    override fun onNoAdError(adError: AdError?) {
        onAdLoadFailed()
        Log.i?.error("TopOnSplash", "无广告", adError?.desc)
    }

    override fun reloadAd() {

        splashAd.loadAd()
    }

    override fun showSplashImp() {
        // Returns silently when there is no FragmentActivity or the container view is missing from
        // its layout.
        val activity = StatePool.get("curActivity") as? FragmentActivity ?: return
        splashAd.show(activity, activity.findViewById<View>(R.id.top_on_splash_container) as? ViewGroup ?: return)
    }
}
