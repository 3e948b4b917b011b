/*
 * Offers one process-wide entry point. Every splash, reward and interstitial call first checks an
 * online switch from EwConfigSDK, which defaults to on, and then hands off to the ad objects held
 * by the AdCreator set in init. init must run first: builder is lateinit, so any show or readiness
 * call made before it throws. Most query and show methods return a Boolean? with three states:
 * null means switched off or no ad object, and false means not loaded. Show counts persist through
 * SpValueNotifier. testMode, set from the debugger panel, lets SplashAdBase fake ad playback.
 */
package com.ixtafen.ad.base

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.dialog.SimpleDialogCreator
import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.sp_state_notifier.FlagState
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.ad.base.listener.OnAdCloseListener
import com.ixtafen.ad.base.listener.OnAdLoadedListener
import com.ixtafen.ad.base.util.Log
import com.ixtafen.debugger.DebuggerDataManager

object AdManager {

    @JvmStatic
    lateinit var builder: AdCreator
    /**
     * Set only by the "跳过广告" debugger switch registered in init. While it is true, SplashAdBase
     * treats the splash as available and plays a simulated flow instead of requesting an ad.
     */
    internal var testMode = false
    /**
     * Epoch milliseconds of the init call. SplashAdBase subtracts it from its own creation time to
     * report how many seconds after init the splash was requested. It stays 0 until init runs.
     */
    internal var initTime: Long = 0L
        private set

    @JvmStatic
    val listeners = ChangeNotifier<OnAdCloseListener>()
    @JvmStatic
    internal val adState = FlagState("adSpState")

    /**
     * All counters share the preference file named by AdsKeys.spName and start at 0.
     */
    @JvmStatic
    val bannerShowCount =
        SpValueNotifier(AdsKeys.spName, AdsKeys.bannerCountKey, 0, "banner展示数", null)

    @JvmStatic
    val interstitialShowCount = SpValueNotifier(
        AdsKeys.spName, AdsKeys.interstitialCountKey, 0, "插屏展示数", null
    )

    @JvmStatic
    val splashShowCount =
        SpValueNotifier(AdsKeys.spName, AdsKeys.splashCountKey, 0, "开屏展示数", null)

    internal val nativeShowCount = SpValueNotifier(
        AdsKeys.spName, AdsKeys.nativeCountKey, 0, "原生展示数", null
    )

    @JvmStatic
    val rewardShowCount = SpValueNotifier(
        AdsKeys.spName, AdsKeys.videoCountKey, 0, "激励展示数", null
    )

    @JvmStatic
    val rewardNotifier = ChangeNotifier<OnAdLoadedListener>()

    @JvmStatic
    fun showSplash(l: ((Boolean) -> Unit)?): Boolean? {
        if (!EwConfigSDK.getBoolean(AdsKeys.splashSwitchKey, true)) {
            Log.i?.info("Splash", "在线参数[${AdsKeys.splashSwitchKey}]关闭开屏")
            return null
        }

        val splash = builder.splash
        if (splash == null) {
            Log.i?.info("Splash", "开屏对象未实例化")
            return null
        }

        val isReady = splash.show(l)
        Log.i?.info("Splash", if (isReady) "展示开屏" else "开屏未加载")

        return isReady
    }

    @JvmStatic
    fun showReward(l: ((Boolean) -> Unit)? = null) {
        if (!EwConfigSDK.getBoolean(AdsKeys.videoSwitchKey, true)) {
            Log.i?.info("RewardVideo", "在线参数[${AdsKeys.videoSwitchKey}]关闭激励")
            return
        }

        val rewardAd = builder.video

        if (rewardAd == null) {
            Log.i?.info("RewardVideo", "激励对象未实例化")
            return
        }

        Log.i?.info("RewardVideo", "展示激励")
        rewardAd.show(l)
    }

    @JvmStatic
    fun isRewardReady(): Boolean? {
        if (!EwConfigSDK.getBoolean(AdsKeys.videoSwitchKey, true)) {
            Log.i?.info("RewardVideo", "在线参数[${AdsKeys.videoSwitchKey}]关闭激励")
            return null
        }

        val rewardAd = builder.video

        if (rewardAd == null) {
            Log.i?.info("RewardVideo", "激励对象未实例化")
            return null
        }

        // hasAd only asks the video object about its state; it does not start loading or showing
        // anything.
        val isReady = rewardAd.hasAd()
        Log.i?.info("RewardVideo", if (isReady) "激励已准备" else "激励未准备")
        return isReady
    }

    /**
     * 开屏准备状态
     */
    @JvmStatic
    fun isSplashReady(): Boolean? {
        if (!EwConfigSDK.getBoolean(AdsKeys.splashSwitchKey, true)) {
            Log.i?.info("Splash", "在线参数[${AdsKeys.splashSwitchKey}]关闭开屏")
            return null
        }

        val splash = builder.splash
        if (splash == null) {
            Log.i?.info("Splash", "开屏对象未实例化")
            return null
        }

        val isReady = splash.hasAd()
        Log.i?.info("Splash", "开屏${if (isReady) "已" else "未"}准备")
        return isReady
    }

    /**
     * 是否准备好
     */
    @JvmStatic
    fun isInterstitialReady(showAnyway: Boolean, tag: String?): Boolean? {
        if (!EwConfigSDK.getBoolean(AdsKeys.interstitialSwitchKey, true)) {
            Log.i?.info("Interstitial", "在线参数[${AdsKeys.interstitialSwitchKey}]关闭插屏")
            return null
        }

        // A null tag selects the creator's default interstitial, and any other tag is looked up by
        // name. A null lookup result is treated the same as a missing object.
        val sdk = if (tag == null) builder.interstitial else builder.getInterstitial(tag)
        if (sdk == null) {
            Log.i?.info("Interstitial", "插屏对象未实例化")
            return null
        }

        // The interstitial object decides readiness; showAnyway is passed through unchanged.
        return sdk.hasAd(showAnyway)
    }

    /**
     * 是否准备好
     */
    @JvmStatic
    fun isNativeReady(context: Context) = builder.isAvailable(context)

    /**
     * 显示插屏广告
     */
    @JvmStatic
    fun showInterstitialAd(
        activity: FragmentActivity?,
        showAnyway: Boolean,
        tag: String?,
        l: ((Boolean) -> Unit)?
    ): Boolean? {
        if (!EwConfigSDK.getBoolean(AdsKeys.interstitialSwitchKey, true)) {
            Log.i?.info("Interstitial", "在线参数[${AdsKeys.interstitialSwitchKey}]关闭插屏")
            return null
        }

        val sdk = if (tag == null) builder.interstitial else builder.getInterstitial(tag)
        if (sdk == null) {
            Log.i?.info("Interstitial", "插屏对象未实例化")
            return null
        }

        return sdk.show(activity, showAnyway, l)
    }

    /**
     * 显示dialog广告
     */
    @JvmStatic
    fun showDialogAd(dialog: Dialog, manager: FragmentManager, tag: String? = null) {
        val sdk = if (tag == null) builder.interstitial else builder.getInterstitial(tag)
        // With Kotlin's safe-call assignment, the right side is evaluated only when sdk is
        // non-null. So the dialog is not shown at all when no interstitial matches the tag. Unlike
        // the show methods, no online switch is checked here.
        sdk?.dialog = SimpleDialogCreator.showDialog(dialog, manager)
    }

    /**
     * 手动关闭插屏广告
     */
    @JvmStatic
    fun hideInterstitial(tag: String? = null) {
        val sdk = if (tag == null) builder.interstitial else builder.getInterstitial(tag)
        // Does nothing when no interstitial matches the tag.
        sdk?.closeLoadingDialog()
    }

    /**
     * 展示插屏在指定的activity
     */
    @JvmStatic
    fun showInterstitialOnActivity(activity: FragmentActivity, tag: String?) {
        val sdk = if (tag == null) builder.interstitial else builder.getInterstitial(tag)
        sdk?.resetInterstitial(activity)
    }

    @JvmStatic
    fun createBanner(activity: FragmentActivity, rootView: ViewGroup): AdBanner? {
        return builder.buildBannerInstance(activity, rootView)
    }

    @JvmStatic
    fun showBanner(activity: AppCompatActivity) = builder.initActivity(activity)

    @JvmStatic
    fun cancelReward() {
        // Does nothing when the creator has no video object.
        builder.video?.reloadAd()
    }

    @JvmStatic
    fun init(context: Application, builder: AdCreator) {
        // Recorded before the creator's onCreate runs, so any SplashAdBase built during that call
        // already sees a nonzero initTime.
        initTime = System.currentTimeMillis()

        EwConfigSDK.addTitle(AdsKeys.bannerSwitchKey, "banner广告开关")
        EwConfigSDK.addTitle(AdsKeys.interstitialSwitchKey, "插屏广告开关")
        EwConfigSDK.addTitle(AdsKeys.videoSwitchKey, "激励广告开关")
        EwConfigSDK.addTitle(AdsKeys.splashSwitchKey, "开屏广告开关")
        EwConfigSDK.addTitle(AdsKeys.nativeSwitchKey, "原生广告开关")

        EwConfigSDK.addTitle(AdsKeys.interstitialTimeSwitchKey, "插屏广告时间间隔")

        // Assigned before onCreate, so builder is already set while the creator initialises.
        this.builder = builder
        builder.onCreate(context)

        // The debugger switch is added at the top of the "app_ad_platform" group, and only if that
        // group exists. It defaults to off. Toggling it writes the new value straight into
        // testMode and returns that value as the accepted state.
        DebuggerDataManager.get("app_ad_platform")?.add(
            0,
            BoolValueInfo("跳过广告", false, "ad_skip") { _, enabled, _ ->
                testMode = enabled
                enabled
            }
        )
    }
}
