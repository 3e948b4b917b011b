/*
 * The ad operations that callers use: checking and showing full-screen ads, banners and native
 * ads, plus the debugger. showAd takes an optional callback that receives the AdResult.
 */
package com.ixtafen.sdkx

import android.app.Activity

/**
 * 广告模块对外的接口，由广告模块注入（见 [injectAdsComponent]）
 */
interface AdsComponent {
    fun setAdListener(adListener: AdListener)
    fun hasAd(type: AdType): Boolean
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)? = null)
    fun disableAd(type: AdType?)
    fun skipSplashAdOnce()
    fun showBanner(gravity: Int)
    fun hideBanner()
    fun getBannerHeight(): Int
    fun showNative(params: NativeAdParams)
    fun hideNative()
    fun showDebugger(activity: Activity)
}
