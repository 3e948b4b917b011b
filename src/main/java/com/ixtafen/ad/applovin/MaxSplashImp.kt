/*
 * Wraps an AppLovin MAX app-open ad for the AdSplash base class. It starts a load as soon as it is
 * built and maps each MAX callback onto the base class's load, show, close, click, show-failure
 * and revenue hooks. Unlike the other wrappers, reload, readiness checks, show and destroy are
 * also logged. There is no reset path, so the ad object stays the same for the life of this
 * instance.
 */
package com.ixtafen.ad.applovin

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.ad.base.AdSplash
import com.ixtafen.ad.base.util.Log

internal class MaxSplashImp(context: Context, splashId: String) : AdSplash(context), MaxAdListener, MaxAdRevenueListener {
    private val splashAd: MaxAppOpenAd

    init {
        splashAd = MaxAppOpenAd(splashId, context)
        splashAd.setListener(this)
        splashAd.loadAd()
        splashAd.setRevenueListener(this)
    }

    override fun reloadAd() {
        Log.i?.info("MaxSplash", "加载广告")
        splashAd.loadAd()
    }

    override fun hasAdImp(): Boolean {
        // isReady is read once, so the logged value and the returned value always agree.
        val isLoaded = splashAd.isReady
        Log.i?.info("MaxSplash", "是否加载", isLoaded)
        return isLoaded
    }

    override fun showSplashImp() {
        Log.i?.info("MaxSplash", "调用展示")
        splashAd.showAd()
    }

    override fun destroySplash() {
        Log.i?.info("MaxSplash", "销毁")
        splashAd.destroy()
    }

    override fun onAdLoaded(ad: MaxAd?) {
        Log.i?.info("MaxSplash", "广告加载成功")
        onAdLoaded()
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Log.i?.error("MaxSplash", "广告加载失败", error?.code, error?.message, adUnitId)
        onAdLoadFailed()
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        Log.i?.info("MaxSplash", "广告展示")
        // A null ad or network name becomes "unknown", so the base hooks never receive null from
        // this class.
        onAdShow(ad?.networkName ?: "unknown")
    }

    override fun onAdHidden(ad: MaxAd?) {
        Log.i?.info("MaxSplash", "广告隐藏")
        onAdClose(ad?.networkName ?: "unknown")
    }

    override fun onAdClicked(ad: MaxAd?) {
        Log.i?.info("MaxSplash", "广告被点击")
        onAdClicked(ad?.networkName ?: "unknown")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        Log.i?.error("MaxSplash", "广告展示失败", ad?.networkName)
        onAdShowFailed(ad?.networkName ?: "unknown")
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        Log.i?.info("MaxSplash", "获得广告收益", ad?.networkName)
        // With no ad this reports ("unknown", 0.0, "USD", "unknown", null).
        onAdRevenue(
            ad?.networkName ?: "unknown",
            ad?.revenue ?: 0.0,
            "USD",
            ad?.adUnitId ?: "unknown",
            ad
        )
    }
}
