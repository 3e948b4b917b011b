/*
 * Reads ad unit ids from config during a one-time initialize, builds one adapter per ad type with
 * a shared listener chain, and exposes them through the AdsComponent show, has and hide calls.
 * Each revenue reporter wraps the previous listener, so an ad event passes through every enabled
 * reporter and LoggingAdListener before reaching the app listener held by listenerProxy.
 * disabledTypes is read both when adapters are built and on every hasAd or showAd call. Banner
 * requests made before initialize finishes are kept in pendingBanner and bannerGravity, and
 * resumeAds applies them on the main thread.
 */
package com.ixtafen.ads

import android.app.Activity
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

object AdManager: AdsComponent {

    private var videoAd: MaxRewardedAdapter? = null
    private var interstitialAd: AppLovinInterstitialAd? = null
    private var bannerAd: BannerAd? = null
    private var hotInterstitialAd: LifecycleAd? = null
    private var admobSplashAd: SplashAd? = null
    private var splashAd: FeaturedFragment? = null
    private var nativeAd: MaxNativeAdapter? = null

    /**
     * initialized stops a second initialize from running. ready turns true only after the adapters
     * are built; until then hasAd returns false and showAd fails for every type except banner.
     */
    @Volatile private var initialized = false
    @Volatile private var ready = false
    /**
     * Set when a banner is asked for before ready. Cleared when resumeAds applies it or hideBanner
     * cancels it.
     */
    @Volatile private var pendingBanner = false

    /**
     * Innermost link of the listener chain. setAdListener swaps its delegate, so the app listener
     * can change after the adapters have captured the chain.
     */
    private val listenerProxy = AdListenerDelegate()

    /**
     * Fallback of 56 dp in pixels from the system density, e.g. 56 × 2.75 = 154 px; initialize
     * replaces it with the adaptive banner height.
     */
    private var bannerHeight = (56F * Resources.getSystem().displayMetrics.density).toInt()
    @Volatile
    private var bannerGravity = Gravity.BOTTOM
    private val disabledTypes = LinkedHashSet<AdType>()
    /**
     * Starts true, so tryShowSplash shows nothing until setSplashBlocked(false) or a forced call
     * clears it.
     */
    private var splashBlocked = true

    /**
     * Only the two adapters registered as process lifecycle observers are detached. Both
     * references are nulled, so later splash checks treat them as absent.
     */
    private fun removeLifecycleObservers() {
        splashAd?.also {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
        }
        splashAd = null
        hotInterstitialAd?.also {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
        }
        hotInterstitialAd = null
    }

    /**
     * Runs on the main thread after initialize has built the adapters. If a banner was queued, it
     * applies the last gravity passed to showBanner.
     */
    private fun resumeAds() {
        videoAd?.preload()
        interstitialAd?.preload()
        bannerAd?.load()

        if (pendingBanner) {
            pendingBanner = false
            bannerAd?.setGravity(bannerGravity)
        }
    }

    fun initialize(activity: Activity) {
        if (initialized) return
        initialized = true
        bannerHeight = (MaxAdFormat.BANNER.getAdaptiveSize(activity).height * activity.resources.displayMetrics.density).toInt()

        // Stays false unless the block inside safeRun completes.
        var hasFirebase = false
        safeRun {
            hasFirebase = FirebaseAnalytics::class.java.name.isNotEmpty()
        }
        var listener: WrapAdListener = LoggingAdListener(listenerProxy)
        val blackList = mutableListOf<String>().apply {
            // The value is lowercased and split on commas, so "Aro, Adjust" turns off the "aro" and
            // "adjust" reporters.
            getConfigValue("sdkX_ads_revenue_not_track")?.takeIf { isValidConfig(it) }?.let {
                addAll(it.lowercase().split(",").map { item -> item.trim() })
            }
        }

        if (hasFirebase) {
            val totals = listOf(
                Triple("total", "Total_Ads_Revenue_01", 10f/100f),
                Triple("total001", "Total_Ads_Revenue_001", 1f/100f),
                Triple("total005", "Total_Ads_Revenue_005", 5f/100f),
                Triple("total02", "Total_Ads_Revenue_02", 20f/100f),
                Triple("total03", "Total_Ads_Revenue_03", 30f/100f),
                Triple("total05", "Total_Ads_Revenue_05", 50f/100f),
            )
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            // Each Triple gives a key, an event name and a fraction. Six FirebaseRevenueListener
            // layers are stacked, and the last one (total05) is outermost.
            if (!blackList.contains("taichi")) {
                totals.forEach {
                    listener = FirebaseRevenueListener(listener, activity, firebaseAnalytics, it.first, it.second, it.third)
                }
            }
            if (!blackList.contains("aro")) {
                listener = AppLovinRevenueLogger(listener, firebaseAnalytics)
            }
        }
        // Adjust reporting needs both an adjust id in config and no "adjust" entry in the
        // blacklist.
        if (!blackList.contains("adjust") && getConfigValue("sdkX_adjustId")?.takeIf { isValidConfig(it) } != null) {
            listener = AdjustRevenueReporter(listener)
        }

        val amazonAppId = getConfigValue("sdkX_amazon_appId")?.takeIf { isValidConfig(it) }
        var amazonBannerId = getConfigValue("sdkX_amazon_bannerId")?.takeIf { isValidConfig(it) }
        val amazonBannerId2 = getConfigValue("sdkX_amazon_bannerId2")?.takeIf { isValidConfig(it) }
        var isAmazonTablet = false
        // Amazon is set up only when both the app id and the phone banner id are present. The
        // first lambda of safeRunOrElse clears amazonBannerId, which leaves BannerAd without an
        // Amazon slot whenever that lambda runs.
        if (amazonAppId != null && amazonBannerId != null) {
            safeRunOrElse({
                amazonBannerId = null
            }) {
                if (isDebugBuild()) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }

                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

                // On tablets, a configured second banner id replaces the first, and isAmazonTablet
                // tells BannerAd so.
                if (AppLovinSdkUtils.isTablet(activity) && !TextUtils.isEmpty(amazonBannerId2)) {
                    amazonBannerId = amazonBannerId2
                    isAmazonTablet = true
                }
            }
        }

        // disabledTypes is checked here, so only types disabled before initialize are never built.
        // Later disableAd calls only block hasAd and showAd.
        getConfigValue("sdkX_videoId")?.takeIf { isValidConfig(it) && !disabledTypes.contains(AdType.VIDEO) }?.also {
            videoAd = MaxRewardedAdapter(activity, it, listener)
        }
        getConfigValue("sdkX_interstitialId")?.takeIf { isValidConfig(it) && !disabledTypes.contains(AdType.INTERSTITIAL) }?.also {
            interstitialAd = AppLovinInterstitialAd(activity, it, listener)
        }
        getConfigValue("sdkX_bannerId")?.takeIf { isValidConfig(it) && !disabledTypes.contains(AdType.BANNER) }?.also {
            bannerAd = BannerAd(activity, it, amazonBannerId, isAmazonTablet, listener)
        }
        if (!disabledTypes.contains(AdType.SPLASH)) {
            getConfigValue("sdkX_splashId")?.takeIf { isValidConfig(it) }?.also {
                splashAd = FeaturedFragment(activity, it, listener)
            }
            // The featured splash takes precedence: the hot interstitial and AdMob splash are
            // created only when no sdkX_splashId is configured.
            if (splashAd == null) {
                getConfigValue("sdkX_hotInterstitialId")?.takeIf { isValidConfig(it) }?.also {
                    hotInterstitialAd = LifecycleAd(activity, it, listener)
                }
                getConfigValue("sdkX_admob_splashId")?.takeIf { isValidConfig(it) }?.also {
                    admobSplashAd = SplashAd(activity, it, listener).apply { load() }
                }
            }
        }
        getConfigValue("sdkX_nativeId")?.takeIf { isValidConfig(it) && !disabledTypes.contains(AdType.NATIVE) }?.also {
            val adapter = MaxNativeAdapter(activity, it, listener)
            adapter.loadAd()
            nativeAd = adapter
        }

        // Posted to the main executor so loading starts on the UI thread. ready is set right after
        // posting, not after resumeAds runs.
        ContextCompat.getMainExecutor(activity).execute {
            resumeAds()
        }
        ready = true
    }

    /**
     * A null type disables every AdType. Both paths detach the lifecycle-bound splash adapters
     * whenever splash is affected.
     */
    override fun disableAd(type: AdType?) {
        if (type == null) {
            for (t in AdType.values()) {
                disabledTypes.add(t)
            }
            removeLifecycleObservers()
            return
        }
        disabledTypes.add(type)
        if (type == AdType.SPLASH) {
            removeLifecycleObservers()
        }
    }

    fun setSplashBlocked(blocked: Boolean) {
        splashBlocked = blocked
    }

    /**
     * A forced call also lifts splashBlocked for good. Once splashBlocked is cleared, a ready ad
     * shows at once; otherwise only a forced call schedules a show 3000 ms later.
     */
    fun tryShowSplash(force: Boolean) {
        if (disabledTypes.contains(AdType.SPLASH)) return
        if (splashAd == null) {
            admobSplashAd?.also {
                if (force) {
                    splashBlocked = false
                }
                if (!splashBlocked) {
                    if (it.isReady()) {
                        it.show()
                    } else if (force) {
                        it.scheduleShow(3000L)
                    }
                }
            }
        } else {
            if (force) {
                splashBlocked = false
            }
            splashAd?.also {
                if (!splashBlocked) {
                    if (it.isAdReady()) {
                        it.show()
                    } else if (force) {
                        it.showDelayed(3000L)
                    }
                }
            }
        }
    }

    override fun getBannerHeight(): Int = bannerHeight

    /**
     * Any missing adapter or null readiness result ends in false through the trailing elvis.
     */
    override fun hasAd(type: AdType): Boolean = ready && !disabledTypes.contains(type) && when (type) {
        AdType.VIDEO -> videoAd?.isReady
        AdType.INTERSTITIAL -> interstitialAd?.isReady()
        AdType.BANNER -> bannerAd?.isLoaded()
        // When splashAd exists, its readiness decides; admobSplashAd is consulted only when
        // splashAd is null.
        AdType.SPLASH -> splashAd?.let { it.isAdReady() } ?: admobSplashAd?.isReady()
        AdType.NATIVE -> nativeAd?.isAdAvailable()
        else -> false
    } ?: false

    override fun hideBanner() {
        if (ready) {
            bannerAd?.destroy()
        }
        // Clearing pendingBanner stops resumeAds from showing a banner that was queued before
        // ready.
        pendingBanner = false
    }

    override fun hideNative() {
        nativeAd?.destroy()
    }

    override fun setAdListener(adListener: AdListener) {
        this.listenerProxy.setDelegate(adListener)
    }

    /**
     * Before ready, a banner request is queued without invoking the callback; every other type
     * fails at once.
     */
    override fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        if (disabledTypes.contains(type)) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        if (ready) {
            val ad = when (type) {
                AdType.VIDEO -> videoAd
                AdType.INTERSTITIAL -> interstitialAd
                AdType.BANNER -> bannerAd
                AdType.SPLASH -> splashAd ?: admobSplashAd
                AdType.NATIVE -> nativeAd
                else -> null
            }
            if (ad == null) {
                callback?.invoke(AdResult.FAIL)
            } else {
                ad.show(callback)
            }
        } else if (type == AdType.BANNER) {
            pendingBanner = true
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    override fun showBanner(gravity: Int) {
        // Gravity is stored even before ready, so resumeAds applies the most recent value.
        bannerGravity = gravity
        if (ready) {
            bannerAd?.setGravity(gravity)
        } else {
            pendingBanner = true
        }
    }

    override fun showDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }

    override fun showNative(params: NativeAdParams) {
        nativeAd?.showAd(params)
    }

    override fun skipSplashAdOnce() {
        setAppOpenSkipped(true)
    }

}
