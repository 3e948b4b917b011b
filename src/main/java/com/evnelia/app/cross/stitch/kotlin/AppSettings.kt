/*
 * Holds the app's settings in one singleton: stored preferences, remote config switches and
 * getters that read live, plus three listener registries. Kotlin runs the init blocks and property
 * initializers top to bottom, so each init block sees only the properties declared above it.
 * Counters and Boolean preferences that can notify push each new value to the event platform as a
 * user property. The counters do this through their own listeners, and the Boolean preferences
 * through onValueChange, which matches the changed preference by its tag.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.interf.OnAddTaskListener
import com.evnelia.app.cross.stitch.interf.OnTaskFinishListener
import com.evnelia.app.cross.stitch.interf.OnUpdateGalleryListener
import com.evnelia.app.cross.stitch.util.DebugMenu
import com.evnelia.app.cross.stitch.util.ViewUtils
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.FlagState
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.util.AppConfig
import com.ixtafen.util.BootDate
import com.ixtafen.util.ConfigReader
import java.util.Calendar

/**
 * Listens to the Boolean preferences below that register it. Each one passes itself as the tag, so
 * onValueChange can tell which preference changed.
 */
object AppSettings: OnValueChangeListener<Boolean> {
    /**
     * Runs once, on the first access to the object, so the config SDK has these labels before any
     * getter below reads the same keys.
     */
    init {
        // Titles and descriptions of the remote config keys
        EwConfigSDK.addDescription("auto_daily_bonus", "自动显示签到时机", "0--直接显示 1--有插屏或激励时才显示 2--仅仅有激励才自动显示")
        EwConfigSDK.addDescription("inviter_coins", "邀请奖励", "邀请他人得到的奖励")
        EwConfigSDK.addDescription("invitee_coins", "被邀请奖励", "被他人邀请得到的奖励")
        EwConfigSDK.addTitle("login_coins", "注册登录奖励")
        EwConfigSDK.addDescription("interstitial_ad", "游戏页插屏等待时间", "关闭后将隐藏订阅功能")
        EwConfigSDK.addTitle("InterstitialEnterPlay", "进入游戏页弹出插屏开关")
        EwConfigSDK.addTitle("InterstitialEnterShare", "进入分享页弹出插屏开关")
        EwConfigSDK.addTitle("SplashHotLaunch", "热启动插屏开关")
        EwConfigSDK.addTitle("InterstitialHotStartID", "热启动插屏ID")
        EwConfigSDK.addTitle("SplashColdLaunch", "冷启动插屏开关")
        EwConfigSDK.addTitle("InterstitialHotStartWait", "热启动插屏等待时间")
        EwConfigSDK.addTitle("existsErrorOpt", "是否可以涂错")
        EwConfigSDK.addTitle("autoTutorial", "首次进入自动弹出教程")
        EwConfigSDK.addTitle("luckySpin", "转盘可用")
        EwConfigSDK.addTitle("new_daily_reward", "新签到模式")
        EwConfigSDK.addTitle("smartMode", "面板智能模式")
        EwConfigSDK.addTitle("lockSmartMode", "面板锁定")
        EwConfigSDK.addTitle("bomb_switch", "炸弹可用")
        EwConfigSDK.addTitle("bucket_switch", "油漆桶可用")
        EwConfigSDK.addTitle("inner_turntable_switch", "游戏内转盘可用")
        EwConfigSDK.addTitle("progress_reward_switch", "游戏进度奖励可用")
        EwConfigSDK.addTitle("newTurntableStrategy", "转盘保底机制启用")
        EwConfigSDK.addTitle("daily_interruption", "签到中断可以补签")
    }
    /**
     * Shared listener registries. This object creates them but never sends anything through them
     * itself.
     */
    @JvmStatic
    val dayChangeNotifier = ChangeNotifier<OnUpdateGalleryListener>()
    @JvmStatic
    val dataChangeNotifier = ChangeNotifier<OnAddTaskListener>()
    @JvmStatic
    val stateChangeNotifier = ChangeNotifier<OnTaskFinishListener>()

    @JvmStatic
    val signTimes = SpValue("sign_times", 0)
    @JvmStatic
    val signDate = SpValue("sign_date", 0)
    @JvmStatic
    val watchTimes = SpValue("watch_times", 0, "侧边栏激励次数")
    /**
     * The initial value comes from initCallback. It is 0 when AppConfig.firstVersion is below 64.
     * Otherwise it is the number of local days between now and the same moment with its year set
     * to 2018, because Calendar keeps the current month, day and time. For example, three years
     * after 2018 on the same calendar day it gives 1095, or 1096 if a leap day falls in between.
     */
    @JvmStatic
    val dayOffset = SpValue("dayOffset", 0, initCallback = {
        if (AppConfig.firstVersion < 64) 0 else (BootDate.toLocalDay(System.currentTimeMillis()) - BootDate.toLocalDay(Calendar.getInstance().apply {
            set(Calendar.YEAR, 2018)
        }.timeInMillis)).toInt()
    })
    /**
     * Declared after dayOffset so the property exists. When the flag is true, this overwrites the
     * offset with -300 every time the object loads, whatever was stored or computed before.
     */
    init {
        // The updateRes property moves the day offset back
        if (ConfigReader.getBoolean(CrossStitchApp.instance, "gproperty.updateRes", false)) {
            dayOffset.value = -300
        }
    }

    @JvmStatic
    val ownWorkCount = SpValueNotifier("own_work_count", 0, "作品数")
    init {
        // Each change sends the new count to the event platform, so the user property always
        // follows the stored value. The two blocks below do the same for the purchase and finish
        // counters.
        ownWorkCount.addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_works", value)
            }
        })
    }

    @JvmStatic
    val buyGroupCount = SpValueNotifier("buy_group_count", 0, "购买的组图数")
    init {
        buyGroupCount.addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_buy", value)
            }
        })
    }

    @JvmStatic
    val finishCount = SpValueNotifier("finish_count", 0, "完成图数")
    init {
        finishCount.addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_finish", value)
            }
        })
    }

    @JvmStatic
    val fillPixels = SpValue("fill_pixels", 0, "已填充的像素格数")
    @JvmStatic
    val firstDate = SpValue("first_date", 0)
    @JvmStatic
    val lastOpenDate = SpValue("last_open_date", 0)

    @JvmStatic
    val loginWithGoogle = SpValue("loginWithGoogle", true)

    /**
     * The stored value wins. The remote config value is only the fallback when nothing is stored.
     * Registering AppSettings here sends later changes to onValueChange.
     */
    @JvmStatic
    val letterNumber = SpValueNotifier("letterNumber", true, "字母模式") { EwConfigSDK.getBoolean("letterNumber", true) }.also { it.addListener(AppSettings) }
    /**
     * Follows the same pattern as letterNumber: remote config gives the fallback, and AppSettings
     * is registered so onValueChange reports each change.
     */
    @JvmStatic
    val smartMode = SpValueNotifier("smartMode", true, "面板智能模式") { EwConfigSDK.getBoolean("smartMode", true) }.also { it.addListener(AppSettings) }
    @JvmStatic
    val lockSmartMode = SpValueNotifier("lockSmartMode",true, "面板锁定") { EwConfigSDK.getBoolean("lockSmartMode", true) }.also { it.addListener(AppSettings) }
    @JvmStatic
    val lensSwitch = SpValueNotifier("lensSwitch", true, "开启透镜") { EwConfigSDK.getBoolean("lensSwitch", true) }.also { it.addListener(AppSettings) }
    @JvmStatic
    val vibrateSwitch = SpValue("vibrateSwitch", false)

    @JvmStatic
    val stitchMode = SpValue("stitchMode", true)
    @JvmStatic
    val showThumbnail = SpValue("showThumbnail", true)
    @JvmStatic
    val singlePointMode = SpValueNotifier("singlePointMode", true, "单指模式") { EwConfigSDK.getBoolean("singlePointMode", true) }.also { it.addListener(AppSettings) }
    @JvmStatic
    val tutorialNumber = SpValue("tutorialNumber", 2)
    @JvmStatic
    val freeOrderRandom = SpValue("freeOrderRandom", -1L)


    /**
     * Stored as one JSON-style array string, so whoever reads it must parse it into numbers.
     */
    @JvmStatic
    val freeOrder = SpValue("freeOrder", "[15,19,20,4,18,17,2,7,10,21,12,14,13,24,23,22]")



    @JvmStatic
    val dailyState = FlagState("daily_state")
    @JvmStatic
    val recordState = FlagState("record_state")

    /**
     * Placed here, so it runs after every property above is initialised and before existsErrorOpt
     * and the properties below it exist.
     */
    init {
        DebugMenu.scheduleInit()
    }

    /**
     * Like the Boolean notifiers, it takes its fallback from remote config. It has no listener,
     * though, so changes to it are never reported to the event platform.
     */
    @JvmStatic
    val existsErrorOpt = SpValue("existsErrorOpt", false, "可以涂错") { EwConfigSDK.getBoolean("existsErrorOpt", false) }

    /**
     * Reads remote config on every call with no caching, so it picks up whatever values the SDK
     * currently holds. The same is true for the other switch functions below, each with its own
     * default.
     */
    @JvmStatic
    fun newDailyRewardEnabled(): Boolean { return EwConfigSDK.getBoolean("new_daily_reward", true) }
    @JvmStatic
    fun newTurntableStrategyEnabled(): Boolean { return EwConfigSDK.getBoolean("newTurntableStrategy", false) }
    @JvmStatic
    fun progressRewardSwitchEnabled(): Boolean { return EwConfigSDK.getBoolean("progress_reward_switch", true) }
    @JvmStatic
    fun getCurrentDay(): Int {
        return if (AppConfig.isDebugEnabled) BootDate.toLocalDay(System.currentTimeMillis()) else BootDate.currentDay(CrossStitchApp.instance)
    }

    @JvmStatic
    fun autoTutorialEnabled(): Boolean { return EwConfigSDK.getBoolean("autoTutorial", false) }
    @JvmStatic
    fun bombSwitchEnabled(): Boolean { return EwConfigSDK.getBoolean("bomb_switch", true) }
    @JvmStatic
    fun bucketSwitchEnabled(): Boolean { return EwConfigSDK.getBoolean("bucket_switch", true) }
    /**
     * Reads the debug menu's fillAllItem toggle rather than a remote config key.
     */
    @JvmStatic
    fun isCurrentStateOn(): Boolean { return DebugMenu.fillAllItem.value }
    @JvmStatic
    fun innerTurntableSwitchEnabled(): Boolean { return EwConfigSDK.getBoolean("inner_turntable_switch", true) }
    @JvmStatic
    fun luckySpinEnabled(): Boolean { return EwConfigSDK.getBoolean("luckySpin", true) }

    @JvmStatic
    val simpleOptMode = SpValue("simpleOptMode", true, "允许单指模式")
    @JvmStatic
    val videoTutorial = SpValue("isVideoTutorial", true, "视频教程")

    /**
     * Each access goes back to remote config. Missing keys fall back to 300 for each invite reward
     * and 3000 for login.
     */
    @JvmStatic
    val inviteeCoins: Int get() = EwConfigSDK.getInt("invitee_coins", 300)
    @JvmStatic
    val inviterCoins: Int get() = EwConfigSDK.getInt("inviter_coins", 300)
    @JvmStatic
    val loginCoins: Int get() = EwConfigSDK.getInt("login_coins", 3000)

    /**
     * 0f means the scale has not been computed yet, so the first call to getDpScale fills it in.
     */
    private var dpScaleCache = 0f
    @JvmStatic
    fun getDpScale(): Float {
        if (dpScaleCache == 0f) {
            dpScaleCache = if (ViewUtils.isLargeScreen(CrossStitchApp.instance)) CrossStitchApp.instance.resources.displayMetrics.density * 1.5f else CrossStitchApp.instance.resources.displayMetrics.density
        }
        return dpScaleCache
    }

    override fun onValueChange(enable: Boolean, tag: Any, vararg extras: Any) {
        // The tag is the preference that registered this listener. Each branch maps its Boolean to
        // a pair of labels for one user property, so for example enable = true on lensSwitch sends
        // "open". All five registered preferences have a branch here.
        when (tag) {
            smartMode -> EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_color_list", if (enable) "hang" else "release")
            lockSmartMode -> EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_color_lock", if (enable) "lock" else "unlock")
            lensSwitch -> EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_lens_option", if (enable) "open" else "close")
            singlePointMode -> EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_finger_option", if (enable) "single" else "double")
            letterNumber -> EwEventSDK.getEventPlatform().setUserProperty(CrossStitchApp.instance, "latest_display_mode", if (enable) "letter" else "number")
        }
    }
}
