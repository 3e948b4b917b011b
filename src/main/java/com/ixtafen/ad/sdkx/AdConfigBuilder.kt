/*
 * Creates ads through the SdkX ads component, except native ads, which go through a MAX native
 * loader. onCreate makes the splash ad and registers one SdkX listener that forwards revenue to
 * the app and counts interstitial shows. initActivityImp, called per activity, runs the SdkX
 * launch flow only for the first one, then creates or rebinds the rewarded video, the
 * interstitial, one interstitial per key and, in single-instance mode, the banner. Builder
 * collects unit ids for the private constructor, while the launch-step handler sits in the
 * companion and is shared by every instance.
 */
package com.ixtafen.ad.sdkx

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.applovin.MaxAdNativeImp
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdNative
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.ads
import com.ixtafen.sdkx.sdkX

/**
 * 广告交给 SdkX 的广告组件（[ads]）：开屏、激励、插屏（含按 key 的插屏，如 "hot"）与 banner 各用 SdkX 实现
 */
class AdConfigBuilder private constructor(
    val keys: List<String>,
    val pluginVersion: String?,
    private val bannerId: String?,
    private val bannerSingleInstance: Boolean,
    private val splashUnitId: String?,
    private val interstitialUnits: Map<String, String>,
    private val nativeUnitId: String?,
) : AdCreator() {
    /**
     * Set only at the end of the first initActivityImp; it gates the launch flow and is what
     * isInitialized reports.
     */
    private var initialized = false

    override fun adPlatform(): Int = 3

    override fun onCreate(application: Application) {
        // The splash ad exists only when the Builder was given a splash unit id.
        if (splashUnitId != null) {
            adSplash = SdkXSplashImp(application)
        }
        // SdkX 广告的收益交给应用的 listener，与其它平台的 onAdRevenue 一样（其它类型按原生报）；插屏的展示计入 adInterstitial
        ads.setAdListener(object : AdListener {
            override fun onAdRequest(ad: Ad) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdFailedToLoad(ad: Ad, e: Exception) {}
            // adInterstitial stays null until the first activity is initialized, hence the safe
            // call.
            override fun onAdShown(ad: Ad) { if (ad.type == AdType.INTERSTITIAL) adInterstitial?.onAdShow(ad.network) }
            override fun onAdFailedToShow(ad: Ad, e: Exception) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onAdRewarded(ad: Ad) {}
            override fun onAdClosed(ad: Ad) {}
            override fun onAdRevenue(ad: Ad) {
                // SdkX's type is matched by name, e.g. INTERSTITIAL maps to INTERSTITIAL; a name
                // absent here falls back to NATIVE, and missing revenue is reported as 0.0 in
                // "USD".
                val type = com.ixtafen.ad.base.AdType.values().firstOrNull { it.name == ad.type.name } ?: com.ixtafen.ad.base.AdType.NATIVE
                eventlistener?.onAdRevenue(type, ad.network, ad.revenue?.value ?: 0.0, ad.revenue?.currencyCode ?: "USD", ad.adUnitId, ad)
            }
        })
    }

    override fun initActivityImp(activity: AppCompatActivity): Boolean {
        // The first activity of the process runs the SdkX launch steps; a refused step goes to the app's handler
        if (!initialized) sdkX.launchFlow(activity, null) { action, ok -> if (!ok) launchActionHandler?.invoke(activity, action) }
        // The first activity creates the ad; later ones rebind the existing object to the new
        // activity.
        if (adVideo == null) adVideo = SdkXVideoImp(activity) else adVideo?.resetVideo(activity)
        if (adInterstitial == null) adInterstitial = SdkXInterstitialImp(activity) else adInterstitial?.resetInterstitial(activity)
        // Only the keys of interstitialUnits are used; each key gets its own interstitial.
        updateInterstitialMap(activity, interstitialUnits)
        // The shared banner is made once; without single-instance mode, buildBannerInstance makes
        // a new one per call.
        if (bannerSingleInstance && bannerId != null && adBanner == null) {
            adBanner = SdkXBannerImp(activity)
        }
        initialized = true
        return true
    }

    override fun updateInterstitialMap(activity: FragmentActivity, map: Map<String, String>) {
        for (key in map.keys) {
            // An existing keyed interstitial is rebound to the activity, a new key gets a fresh
            // one.
            adInterstitialMap[key]?.resetInterstitial(activity) ?: run {
                adInterstitialMap[key] = SdkXInterstitialImp(activity)
            }
        }
    }

    /**
     * 原生广告（如列表中的广告行）由 MAX 的原生加载器加载；extra 的第一个为广告布局
     */
    override fun buildNativeInstance(activity: FragmentActivity, vararg extra: Any): AdNative? =
        nativeUnitId?.let { MaxAdNativeImp(activity, it, extra.firstOrNull() as? Int ?: -1) }

    /**
     * Null when no banner unit was set.
     */
    override fun buildBannerInstance(activity: FragmentActivity, rootView: ViewGroup): AdBanner? =
        bannerId?.let { SdkXBannerImp(activity) }

    override fun getBannerHeight(context: Context): Int = ads.getBannerHeight()

    override fun isInitialized(context: Context): Boolean = initialized

    /**
     * Reports true only when SdkX says a native ad is ready.
     */
    override fun isAvailable(context: Context): Boolean = ads.hasAd(AdType.NATIVE)

    class Builder : AdCreator.Builder() {
        private var keys = emptyList<String>()
        private var pluginVersion: String? = null
        private var bannerId: String? = null
        private var bannerSingleInstance = false
        private var splashUnitId: String? = null
        private var hotStartUnits = emptyMap<String, String>()
        private var nativeUnitId: String? = null

        fun setKeys(context: Context, vararg keys: String) = apply { this.keys = keys.toList() }

        fun setBanner(unitId: String, singleInstance: Boolean) = apply {
            bannerId = unitId
            bannerSingleInstance = singleInstance
        }

        fun setPluginVersion(version: String?) = apply { pluginVersion = version }

        fun setSplashUnitId(unitId: String) = apply { splashUnitId = unitId }

        fun setNativeUnitId(unitId: String) = apply { nativeUnitId = unitId }

        /**
         * 热启动插屏：key（如 "hot"）对应的广告位
         */
        fun setHotStartUnits(units: Map<String, String>) = apply { hotStartUnits = units }

        /**
         * 启动流程每一步的回调
         */
        fun setLaunchActionHandler(handler: (AppCompatActivity, LaunchAction) -> Unit) = apply { launchActionHandler = handler }

        /**
         * 广告由 SdkX 自动加载，这里不再单独请求
         */
        fun enableAutoLoad() = this

        /**
         * banner 高度取 SdkX 的自适应高度（[getBannerHeight]）
         */
        fun enableAdaptiveBanner() = this

        // hotStartUnits becomes interstitialUnits, which initActivityImp turns into keyed
        // interstitials.
        override fun create(): AdCreator =
            AdConfigBuilder(keys, pluginVersion, bannerId, bannerSingleInstance, splashUnitId, hotStartUnits, nativeUnitId)
    }

    companion object {
        /**
         * setLaunchActionHandler writes here, so the handler set last applies to every instance.
         */
        @JvmStatic
        var launchActionHandler: ((AppCompatActivity, LaunchAction) -> Unit)? = null
    }
}
