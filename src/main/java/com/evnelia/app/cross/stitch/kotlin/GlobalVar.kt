/*
 * Holds the app's process-wide settings in one singleton: values persisted under preference keys,
 * remote config flags that are read again on every access, and Long bit-mask constants. Kotlin
 * runs this object's initializers top to bottom on first access. The config titles are registered
 * first, then each SpValue and notifier is built, and then StitchIntroduce.addInfo runs before the
 * last three SpValues. Five boolean notifiers register the object itself as a listener, and
 * onValueChange mirrors their new values into analytics user properties. Three counter notifiers
 * do the same through their own listeners.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.annotation.SuppressLint
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.interf.OnAddTaskListener
import com.evnelia.app.cross.stitch.interf.OnTaskFinishListener
import com.evnelia.app.cross.stitch.interf.OnUpdateGalleryListener
import com.evnelia.app.cross.stitch.util.StitchIntroduce
import com.evnelia.app.cross.stitch.util.ViewUtils
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.SpState
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.util.DateUtil
import com.ixtafen.util.DebugProp
import com.ixtafen.util.VersionInfo

@SuppressLint("StaticFieldLeak")
object GlobalVar: OnValueChangeListener<Boolean> {
    /**
     * Registers a readable title, and for some keys a description, for remote config keys. The
     * keys named here are compile-time constants, so using them before their declarations further
     * down is valid.
     */
    init {
        EwConfigSDK.addDescription("auto_daily_bonus", "自动显示签到时机", "0--直接显示 1--有插屏或激励时才显示 2--仅仅有激励才自动显示")

        EwConfigSDK.addDescription("inviter_coins", "邀请奖励", "邀请他人得到的奖励")
        EwConfigSDK.addDescription("invitee_coins", "被邀请奖励", "被他人邀请得到的奖励")
        EwConfigSDK.addTitle("login_coins", "注册登录奖励")

        EwConfigSDK.addDescription(INTERSTITIAL_WAIT_TIME, "游戏页插屏等待时间", "关闭后将隐藏订阅功能")

        EwConfigSDK.addTitle(INTERSTITIAL_ENTER_PLAY, "进入游戏页弹出插屏开关")
        EwConfigSDK.addTitle(INTERSTITIAL_ENTER_SHARE, "进入分享页弹出插屏开关")

        EwConfigSDK.addTitle(SPLASH_HOT_LAUNCH, "热启动插屏开关")
        EwConfigSDK.addTitle(INTERSTITIAL_HOT_START_ID, "热启动插屏ID")
        EwConfigSDK.addTitle(SPLASH_COLD_LAUNCH, "冷启动插屏开关")
        EwConfigSDK.addTitle(INTERSTITIAL_HOT_START_WAIT, "热启动插屏等待时间")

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
     * Shared listener registries; nothing in this object fires them, it only creates them.
     */
    @JvmStatic
    val updateGalleryNotifier = ChangeNotifier<OnUpdateGalleryListener>()
    @JvmStatic
    val addTaskNotifier = ChangeNotifier<OnAddTaskListener>()
    @JvmStatic
    val taskFinishNotifier = ChangeNotifier<OnTaskFinishListener>()

    @JvmStatic
    val signTimes = SpValue("sign_times", 0)
    @JvmStatic
    var signDate = SpValue("sign_date", 0)
    @JvmStatic
    var watchTimes = SpValue("watch_times", 0, "侧边栏激励次数")
    /**
     * The first value comes from DayOffsetInitializer. When the debug property gproperty.updateRes
     * is on, the apply block overwrites it with -300 every time this object initializes, whatever
     * the install version. CrossStitchApp.instance must already exist when GlobalVar is first
     * touched.
     */
    @JvmStatic
    val dayOffset = SpValue("dayOffset", 0, initCallback = DayOffsetInitializer).apply {
        // debug property forces a fixed day offset
        if (DebugProp.getBoolProperty(CrossStitchApp.instance, "gproperty.updateRes", false)) {
            value = -300
        }
    }


    /**
     * Each change is forwarded as the latest_works user property, so the analytics profile follows
     * the newest count. buyGroupCount and finishCount below use the same pattern with latest_buy
     * and latest_finish.
     */
    @JvmStatic
    val ownWorkCount = SpValueNotifier("own_work_count", 0, "作品数").apply {
        addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_works", value)
            }
        })
    }
    @JvmStatic
    val buyGroupCount = SpValueNotifier("buy_group_count", 0, "购买的组图数").apply {
        addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_buy", value)
            }
        })
    }
    @JvmStatic
    val finishCount = SpValueNotifier("finish_count", 0, "完成图数").apply {
        addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(value: Int, tag: Any, vararg extras: Any) {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_finish", value)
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
     * letterNumber, smartMode, lockSmartMode, lensSwitch and singlePointMode each get GlobalVar
     * itself as a listener. Each one's default object reads the remote config key of the same
     * name, with true as the fallback.
     */
    @JvmStatic
    val letterNumber = SpValueNotifier("letterNumber", true, "字母模式", LetterNumberDefault).apply { addListener(GlobalVar) }
    @JvmStatic
    val smartMode = SpValueNotifier("smartMode", true, "面板智能模式", SmartModeDefault).apply { addListener(GlobalVar) }
    @JvmStatic
    val lockSmartMode = SpValueNotifier("lockSmartMode", true, "面板锁定", LockSmartModeDefault).apply { addListener(GlobalVar) }
    @JvmStatic
    val lensSwitch = SpValueNotifier("lensSwitch", true, "开启透镜", LensSwitchDefault).apply { addListener(GlobalVar) }
    /**
     * vibrateSwitch, stitchMode and showThumbnail are plain SpValues with no listener, so changing
     * them sends no user property.
     */
    @JvmStatic
    val vibrateSwitch = SpValue("vibrateSwitch", false)
    @JvmStatic
    val stitchMode = SpValue("stitchMode", true)
    @JvmStatic
    val showThumbnail = SpValue("showThumbnail", true)
    @JvmStatic
    val singlePointMode = SpValueNotifier("singlePointMode", true, "单指模式", SinglePointModeDefault).apply { addListener(GlobalVar) }


    /**
     * Remote config key strings; the first init block registers titles for several of them.
     */
    const val SPLASH_COLD_LAUNCH = "SplashColdLaunch"
    const val SPLASH_HOT_LAUNCH = "SplashHotLaunch"
    const val INTERSTITIAL_WAIT_TIME = "interstitial_ad"
    const val INTERSTITIAL_HOT_START = "InterstitialHotStart"
    const val INTERSTITIAL_HOT_START_ID = "InterstitialHotStartID"
    const val INTERSTITIAL_HOT_START_WAIT = "InterstitialHotStartWait"
    const val SPLASH_COLD_LAUNCH_WAIT = "SplashColdLaunchWait"
    const val INTERSTITIAL_ENTER_PLAY = "InterstitialEnterPlay"
    const val INTERSTITIAL_ENTER_SHARE = "InterstitialEnterShare"

    /**
     * Single-bit masks, each a power of two, so several fit in one Long. For example, RECORD_GIFT
     * or RECORD_VIEWED_TUTORIAL gives 2 or 8 = 10, and 10 and 8 != 0 shows that the tutorial bit
     * is set.
     */
    const val RECORD_GIFT: Long = 2 // 1<<1
    const val RECORD_RATED_GOOGLE: Long = 4
    const val RECORD_VIEWED_TUTORIAL: Long = 8 // 1<<3
    const val RECORD_UN_VIEWED_UPGRADE_TUTORIAL: Long = 16 // 1<<4
    const val RECORD_SAVED_TUTORIAL: Long = 32 // 1<<5
    const val RECORD_NEED_SHOW_SETTING_TIP: Long = 64 // 1<<6
    const val RECORD_EVENT_SMART_MODE: Long = 128 // 1<<7
    /**
     * Holds the same value as RECORD_EVENT_SMART_MODE, so in one state word the two cannot be told
     * apart.
     */
    const val DAILY_SHOWED_REWARD: Long = 128 // 1<<7
    const val RECORD_EVENT_LOCK_SMART_MODE: Long = 256// 1<<8
    const val RECORD_NEED_SHOW_TUTORIAL_TIP: Long = 512 // 1<<9
    const val RECORD_NEED_SHOW_TUTORIAL_VIDEO: Long = 1024 // 1<<10
    const val RECORD_DEFAULT_NUMBER: Long = 4096 // 1<<12
    const val RECORD_CAN_SHOW_INTERSTITIAL: Long = 16384 // 1<<14
    const val RECORD_ACCEPT_POLICY: Long = 2048 // 1<<11
    const val RECORD_FORGET_UPGRADE: Long = 8192 // 1<<13
    const val RECORD_SHOWED_VIDEO_TUTORIAL: Long = 32768 // 1<<15
    const val RECORD_UNLIMITED_MIN_VALUE_TURNTABLE: Long = 131072 // 1<<17

    const val RECORD_NEED_SHOW_SWITCH_SETTING_TIP: Long = 65536 // 1<<16
    const val RECORD_RATED_GOOGLE_30 : Long = 524288 // 1<<19

    const val RECORD_RATED_DIALOG_AGAIN : Long = 262144 // 1<<18
    /**
     * Holds the same value as RECORD_EVENT_LOCK_SMART_MODE, so in one state word the two cannot be
     * told apart.
     */
    const val DAILY_SHOWED_RATE_DIALOG: Long = 256 // 1<<8

    const val RECORD_OLD_TINT_MODE: Long = 1L shl 30

    /**
     * Seven consecutive bits starting at 0x100000 (1 shl 20). 10PER is 1 shl 21, and each step
     * shifts once more, up to 80PER at 1 shl 26.
     */
    const val RECORD_ADJUST_FILL_00PER = 0x100000L
    const val RECORD_ADJUST_FILL_10PER = RECORD_ADJUST_FILL_00PER shl 1
    const val RECORD_ADJUST_FILL_20PER = RECORD_ADJUST_FILL_00PER shl 2
    const val RECORD_ADJUST_FILL_30PER = RECORD_ADJUST_FILL_00PER shl 3
    const val RECORD_ADJUST_FILL_40PER = RECORD_ADJUST_FILL_00PER shl 4
    const val RECORD_ADJUST_FILL_50PER = RECORD_ADJUST_FILL_00PER shl 5
    const val RECORD_ADJUST_FILL_80PER = RECORD_ADJUST_FILL_00PER shl 6

    /**
     * Read from remote config on every access rather than cached, so a config update applies on
     * the next read. 300 is the default passed to the lookup.
     */
    @JvmStatic
    val inviterCoins get() = EwConfigSDK.getInt("inviter_coins", 300)
    @JvmStatic
    val inviteeCoins get() = EwConfigSDK.getInt("invitee_coins", 300)
    @JvmStatic
    val loginCoins get() = EwConfigSDK.getInt("login_coins", 3000)

    /**
     * Like the other config getters here, this re-reads the flag each time, so callers should not
     * assume two reads agree.
     */
    @JvmStatic
    val luckySpin get() = EwConfigSDK.getBoolean("luckySpin", true)
    @JvmStatic
    val newDailyReward get() = EwConfigSDK.getBoolean("new_daily_reward", true)

    @JvmStatic
    val videoBarCoins get() = EwConfigSDK.getInt("video_bar_coins", 50)

    @JvmStatic
    var tutorialNumber = SpValue("tutorialNumber", 2)
    @JvmStatic
    val freeOrderRandom = SpValue("freeOrderRandom", -1L)
    /**
     * Stored as a single string of 16 numbers, not as a list, so readers must parse it themselves.
     */
    @JvmStatic
    val freeOrder = SpValue("freeOrder", "[15,19,20,4,18,17,2,7,10,21,12,14,13,24,23,22]")

    /**
     * 1L shl 32 = 4294967296 is beyond Int range, so this mask and RECORD_SHOWED_RATE_DIALOG at
     * bit 31 only fit in a Long.
     */
    const val RECORD_FEEDBACKED: Long = 1L shl 32

    const val RECORD_SHOWED_RATE_DIALOG: Long = 1L shl 31

    /**
     * Cached screen density, where 0 means not yet computed. The first read fills it, scaling by
     * 1.5 on large screens (a density of 2.0 becomes 3.0). Assigning a non-zero value skips the
     * computation, and assigning 0 forces it again on the next read.
     */
    @JvmStatic
    var density: Float = 0f
        get() {
            if (field == 0F) {
                field = if (ViewUtils.isLargeScreen(CrossStitchApp.instance)) CrossStitchApp.instance.resources.displayMetrics.density * 1.5f
                else CrossStitchApp.instance.resources.displayMetrics.density
            }
            return field
        }

    /**
     * In debug builds the day number comes from the raw current time; other builds ask
     * DateUtil.getTodayNum with the app context.
     */
    @JvmStatic
    val today: Int get() {
        return if (VersionInfo.DEBUG) DateUtil.getDateNumberByTime(System.currentTimeMillis())
        else DateUtil.getTodayNum(CrossStitchApp.instance)
    }

    @JvmStatic
    val autoTutorial get() = EwConfigSDK.getBoolean("autoTutorial", false)

    @JvmStatic
    val bombSwitch get() = EwConfigSDK.getBoolean("bomb_switch", true)

    @JvmStatic
    val bucketSwitch get() = EwConfigSDK.getBoolean("bucket_switch", true)

    @JvmStatic
    val innerTurntableSwitch get() = EwConfigSDK.getBoolean("inner_turntable_switch", true)

    @JvmStatic
    val progressRewardSwitch get() = EwConfigSDK.getBoolean("progress_reward_switch", true)

    /**
     * Not a config value: returns whatever StitchIntroduce.fillAllInfo currently holds.
     */
    @JvmStatic
    val fillAll get() = StitchIntroduce.fillAllInfo.value

    /**
     * Defaults to false, unlike most switches here, which default to true.
     */
    @JvmStatic
    val newTurntableStrategy get() = EwConfigSDK.getBoolean("newTurntableStrategy", false)

    /**
     * Matches the tag against the five boolean notifiers and sends the new value as a word-valued
     * user property. For example, smartMode becoming false sends latest_color_list = release. A
     * tag that matches none of them is ignored.
     */
    override fun onValueChange(new: Boolean, tag: Any, vararg extras: Any) {
        when (tag) {
            smartMode -> {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_color_list", if (new) "hang" else "release")
            }
            lockSmartMode -> {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_color_lock", if (new) "lock" else "unlock")
            }
            lensSwitch -> {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_lens_option", if (new) "open" else "close")
            }
            singlePointMode -> {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_finger_option", if (new) "single" else "double")
            }
            letterNumber -> {
                EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_display_mode", if (new) "letter" else "number")
            }
        }
    }

    /**
     * Two state stores kept under the keys daily_state and record_state.
     */
    @JvmStatic
    val dailyState = SpState("daily_state")
    @JvmStatic
    val recordState = SpState("record_state")

    /**
     * Object initializers run in declaration order, so this runs after dailyState and recordState
     * exist but before existsErrorOpt, simpleOptMode and isVideoTutorial are created.
     */
    init {
        StitchIntroduce.addInfo()
    }

    /**
     * Its default comes from ExistsErrorOptDefault, which reads the existsErrorOpt config key with
     * false as the fallback.
     */
    @JvmStatic
    val existsErrorOpt = SpValue("existsErrorOpt", false, "可以涂错", ExistsErrorOptDefault)
    @JvmStatic
    val simpleOptMode = SpValue("simpleOptMode", true, "允许单指模式")
    @JvmStatic
    val isVideoTutorial = SpValue("isVideoTutorial", true, "视频教程")
}
