/*
 * Collects, through chained setter calls on one builder, which third-party SDKs an app wants and
 * with which keys, then starts them in initialize(). initialize() works out a debug flag and a
 * channel name, starts the SDKs that need no policy consent, and then either starts Adjust, TopOn
 * and the rest at once or, when the privacy policy is not yet accepted, copies the pending
 * settings into companion statics. onAcceptPolicy later reads those statics to finish the deferred
 * start, so it only has an effect after initialize() has stored them. When the debugger is
 * enabled, entries are added to debugger groups along the way.
 */
package com.ixtafen.proxy.base

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Toast

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.anythink.core.api.ATSDK
import com.anythink.network.toutiao.TTATInitManager
import adcard.AdCard
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.exception.EwAnalyticsException
import com.ixtafen.img_loader.thread.ThreadPoolHelper
import com.ixtafen.nativead.NativeAd
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.interf.HealthTipsListener
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.TStatePool
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import com.ixtafen.sdkx.sdkX
import com.ixtafen.util.DebugProp
import com.ixtafen.util.SystemProperty
import com.ixtafen.util.VersionInfo
import com.facebook.appevents.AppEventsLogger
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.meituan.android.walle.WalleChannelReader
import com.umeng.commonsdk.UMConfigure

import java.security.MessageDigest

/**
 * Most setters only record a choice in an instance field and return this, and a repeated call
 * overwrites the earlier value. setIxtafenAppId is the exception: it also writes to StatePool at
 * once. Nothing else starts until initialize() runs.
 */
open class AppOnCreateProxyBuilder(private val application: Application) {
    /**
     * Holds the settings that initialize() defers when acceptedPolicy is false. They are
     * process-wide statics, so a later initialize() on another builder overwrites them.
     */
    companion object {
        private var adjustToken: String? = null
        private var adjustLifecycle: Boolean = false
        private var umengKey: String? = null
        private var enableDebugger: Boolean = false
        /**
         * Stays at this default until initialize() copies the resolved flavor here on the deferred
         * path.
         */
        private var channel: String = "Google Play"
        private var proxyYiFanChannelProp = false
        /**
         * Index 0 is the app id and index 1 the app key, in the order proxyTopOn builds them.
         */
        private var topOnInfo: Array<String>? = null

        /**
         * Debugger switch callbacks: each passes the switch state straight to the SDK's log flag
         * and returns null.
         */
        private val topOnLogCallback: (Context?, Boolean, Boolean) -> Boolean? = { _, on, _ -> ATSDK.setNetworkLogDebug(on); null }
        private val adCardLogCallback: (Context?, Boolean, Boolean) -> Boolean? = { _, on, _ -> AdCard.setDebug(on); null }
        private val adjustLogGetter: ((View) -> Unit)? = null
        private val adjustLogSetter: ((Context?, Boolean, Boolean) -> Boolean?)? = null

        /**
         * Picks the sandbox environment when the debugger log switch is on, the test flag is set,
         * or the sandbox property is set. Example: with the debugger on and a stored "adjustLog"
         * of true, logInt is 2 and the environment is sandbox, so the level is VERBOSE unless the
         * loglevel property overrides it. With the debugger off and no properties, logInt is 4 and
         * Adjust runs in production at INFO.
         */
        private fun initAdjust(token: String, application: Application, lifecycle: Boolean, ixtafenTest: Boolean, enableDebugger: Boolean, proxyYiFanChannelProp: Boolean) {
            val logInt: Int
            val isLog = if (enableDebugger) {
                // A null value from the pool counts as off.
                val log = DebuggerDataManager.POOL.getValue("adjustLog", true).asBoolean() ?: false
                // 2 = VERBOSE, 4 = INFO
                logInt = if (log) 2 else 4
                log
            } else {
                logInt = 4
                false
            }
            val environment = if (isLog || ixtafenTest
                || DebugProp.getBoolProperty(application, "gproperty.adjust.sandbox")
            ) {
                AdjustConfig.ENVIRONMENT_SANDBOX
            } else {
                AdjustConfig.ENVIRONMENT_PRODUCTION
            }
            val config = AdjustConfig(application, token, environment)
            // A set property replaces logInt, and any value outside 2..7 falls back to INFO; for
            // example, 9 gives INFO.
            val logLevel =
                when (DebugProp.getIntProperty(application, "gproperty.adjust.loglevel", logInt)) {
                    2 -> LogLevel.VERBOSE
                    3 -> LogLevel.DEBUG
                    4 -> LogLevel.INFO
                    5 -> LogLevel.WARN
                    6 -> LogLevel.ERROR
                    7 -> LogLevel.ASSERT
                    else -> LogLevel.INFO
                }
            config.setLogLevel(logLevel)
            // With the channel-prop option, every attribution change writes the tracker name and
            // adid as user properties on the YiFan platform.
            if (proxyYiFanChannelProp) {
                EwProxyInnerSupport.appendYifanTracker()
                config.setOnAttributionChangedListener {
                    EwEventSDK.getYiFanPlatform().setUserProperty(
                        application, "adjust_tracker_name", it.trackerName
                    )
                    EwEventSDK.getYiFanPlatform().setUserProperty(application, "adjust_id", it.adid)
                }
            }
            // Only resume and pause are forwarded to Adjust by the callbacks below; the other
            // lifecycle events are ignored.
            Adjust.onCreate(config)
            if (lifecycle) {
                application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                    override fun onActivityStarted(activity: Activity) {}

                    override fun onActivityResumed(activity: Activity) {
                        Adjust.onResume()
                    }

                    override fun onActivityPaused(activity: Activity) {
                        Adjust.onPause()
                    }

                    override fun onActivityStopped(activity: Activity) {}

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                    override fun onActivityDestroyed(activity: Activity) {}
                })
            }
            // The "adjust" switch starts checked exactly when the sandbox environment was chosen.
            // The getter and setter passed here are the companion fields, both null.
            if (enableDebugger) {
                DebuggerDataManager.get("logInfo")?.add(
                    BoolValueInfo(
                        "adjust",
                        environment == AdjustConfig.ENVIRONMENT_SANDBOX,
                        "adjustLog",
                        adjustLogGetter,
                        adjustLogSetter
                    )
                )
                DebuggerDataManager.get("app_lib")?.add(
                    Group("Adjust--${Adjust.getSdkVersion()}").apply {
                        add(SimpleInfo("Token", token, true))
                    }
                )
            }
        }

        /**
         * Shows a long toast and puts copyMsg on the clipboard as plain text with a null label.
         */
        internal fun tipMsg(context: Context, tipMsg: String, copyMsg: String) {
            Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show()
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText(null, copyMsg))
        }

        /**
         * Deferral only happens after setCNApp(..., false) without sdkX, because acceptedPolicy
         * defaults to true. This path is therefore the CN one: it reads IMEI and OAID before
         * Adjust starts, and it never syncs a push token. If initialize() never deferred, all
         * three companion values are null and nothing starts here.
         */
        @JvmStatic
        fun onAcceptPolicy(application: Application) {
            // Read again here because initialize() keeps its test flag only in a local.
            val ixtafenTest = SystemProperty.getBoolProperty("debug.ixtafen.test")
            // Umeng gets a full init here after only a preInit in initialize().
            if (umengKey != null) {
                UMConfigure.init(application, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
            }
            topOnInfo?.let {
                TTATInitManager.getInstance().setIsOpenDirectDownload(false)
                ATSDK.init(application, it[0], it[1])
                ATSDK.setChannel(channel)
            }
            val token = adjustToken
            if (token != null) {
                AdjustImei.readImei()
                AdjustOaid.readOaid(application)
                EwProxyInnerSupport.appendAdjustOaidImei()

                initAdjust(
                    token,
                    application,
                    adjustLifecycle,
                    ixtafenTest,
                    enableDebugger,
                    proxyYiFanChannelProp
                )
                // The calling activity is already resumed, so the callbacks above missed it.
                if (adjustLifecycle) {
                    Adjust.onResume()
                }
            }
        }
    }

    /**
     * The pending fields are either applied in initialize() or copied into the companion for
     * onAcceptPolicy.
     */
    private var pendingUmengKey: String? = null
    private var pendingAdjustToken: String? = null
    private var adjustPushToken = false
    private var adjustAutoLifecycle = false
    private var configRemoteSource: EwConfigSDK.RemoteSource? = null
    private var eventPlatforms: Array<out EwEventSDK.EventPlatform>? = null
    private var proxyFirebase = false
    private var proxyFacebook = false
    private var ixtafenAppKey: String? = null
    private var proxyEwPolicy = false
    private var proxyIxtafenAdCard = false
    private var proxyNativeAd = false
    private var pendingProxyYiFanChannelProp = false
    private var onInvokeVersionInfo: ((debug: Boolean, channel: String) -> Unit)? = null
    private var pendingTopOnInfo: Array<String>? = null
    private var debug = false
    private var isCNApp = false
    /**
     * Defaults to true, so only setCNApp can defer the policy-gated SDKs.
     */
    private var acceptedPolicy = true
    private var usedWithSdkX = false
    private var pendingEnableDebugger = false
    /**
     * Channel name; initialize() may replace it, and the final value goes to Umeng, TopOn,
     * NativeAd, AdCard, the version callback and the YiFan channel properties.
     */
    private var flavor = "Google Play"

    /**
     * Returns null when the application has no meta-data bundle or the key is absent.
     */
    private fun getUmengMetaKey(): String? {
        return application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData
            ?.getString("UMENG_APPKEY")
    }

    //<editor-fold desc="注册组件">
    /**
     * 注册Adjust
     * @param adjustToken token
     * @param enablePushToken 是否同步token到Adjust
     * @param autoLifecycle 是否自动注册Adjust生命周期回调
     * @return 当前 Builder
     */
    open fun proxyAdjust(
        adjustToken: String, enablePushToken: Boolean, autoLifecycle: Boolean
    ): AppOnCreateProxyBuilder {
        // The token is used at once only if the policy is accepted; push-token sync also needs
        // proxyFirebase and a non-CN app.
        pendingAdjustToken = adjustToken
        adjustPushToken = enablePushToken
        adjustAutoLifecycle = autoLifecycle
        return this
    }

    /**
     * 注册Fireabase
     * @return 当前 Builder
     */
    open fun proxyFirebase(): AppOnCreateProxyBuilder {
        proxyFirebase = true
        return this
    }

    /**
     * 注册Facebook
     * @return 当前 Builder
     */
    open fun proxyFacebook(): AppOnCreateProxyBuilder {
        proxyFacebook = true
        return this
    }

    /**
     * 注册Umeng
     * @param umengKey 友盟Key
     * @return 当前 Builder
     */
    open fun proxyUmeng(umengKey: String): AppOnCreateProxyBuilder {
        pendingUmengKey = umengKey
        return this
    }

    /**
     * 注册Umeng
     * 通过在 [AndroidManifest.xml] 里添加名为“UMENG_APPKEY”的 [meta-data] 来设置友盟Key
     * @throws EwAnalyticsException 未发现友盟Key
     * @return 当前 Builder
     */
    open fun proxyUmeng(): AppOnCreateProxyBuilder {
        // Throws when the manifest has no UMENG_APPKEY meta-data.
        pendingUmengKey = getUmengMetaKey()
            ?: throw EwAnalyticsException("未添加友盟key")
        return this
    }

    /**
     * 注册EwConfig
     * @param remoteSource 远程配置来源唯一标识
     * @return 当前 Builder
     */
    fun proxyEwConfig(remoteSource: EwConfigSDK.RemoteSource): AppOnCreateProxyBuilder {
        configRemoteSource = remoteSource
        return this
    }

    /**
     * 注册EwEvent
     * @param platforms 打点支持的平台（例如Umeng，Firebase等）
     * @return 当前 Builder
     */
    fun proxyEwEvent(vararg platforms: EwEventSDK.EventPlatform): AppOnCreateProxyBuilder {
        // Copies the varargs into a new array; a call with no platforms still stores an empty
        // array, so EwEventSDK.initialize still runs.
        eventPlatforms = arrayOf(*platforms)
        return this
    }

    /**
     * 注册YiFan渠道属性
     * @return 当前 Builder
     */
    fun proxyYiFanChannelProp(): AppOnCreateProxyBuilder {
        pendingProxyYiFanChannelProp = true
        return this
    }

    /**
     * 注册EwPolicy
     * @return 当前 Builder
     */
    open fun proxyEwPolicy(): AppOnCreateProxyBuilder {
        proxyEwPolicy = true
        return this
    }

    /**
     * 注册EyewindAdCard
     *
     * *正式环境请使用[setIxtafenAppId]设置AppKey，这里没有显示请求Yifan权限，请自行请求
     * @return 当前 Builder
     */
    fun proxyIxtafenAdCard(): AppOnCreateProxyBuilder {
        proxyIxtafenAdCard = true
        return this
    }

    /**
     * 注册NativeAd
     * @return 当前 Builder
     */
    fun proxyNativeAd(): AppOnCreateProxyBuilder {
        proxyNativeAd = true
        return this
    }
    //</editor-fold>

    /**
     * 是否开启调试模式
     * @param debug 是或否
     * @return 当前 Builder
     */
    fun setDebug(debug: Boolean): AppOnCreateProxyBuilder {
        this.debug = debug
        return this
    }

    /**
     * 设置TopOn广告平台的AppKey
     */
    open fun proxyTopOn(appId: String, appKey: String): AppOnCreateProxyBuilder {
        // The argument order fixes the indexes read by ATSDK.init later.
        pendingTopOnInfo = arrayOf(appId, appKey)
        return this
    }

    /**
     * 切换到中国区逻辑
     * @param flavor 渠道号
     * @param acceptedPolicy 是否已接受隐私协议
     * @return 当前 Builder
     */
    open fun setCNApp(flavor: String, acceptedPolicy: Boolean): AppOnCreateProxyBuilder {
        // Also switches the channel lookup in initialize() to Walle channel info, unless sdkX is
        // used.
        this.flavor = flavor
        this.acceptedPolicy = acceptedPolicy
        isCNApp = true
        return this
    }

    /**
     * 开启调试器
     * @return 当前 Builder
     */
    fun enableDebugger(): AppOnCreateProxyBuilder {
        pendingEnableDebugger = true
        return this
    }

    /**
     * 设置版本信息
     * @param onInvokeVersionInfo 回调，用于确定版本信息
     * @return 当前 Builder
     */
    fun proxyVersionInfo(onInvokeVersionInfo: (debug: Boolean, channel: String) -> Unit): AppOnCreateProxyBuilder {
        this.onInvokeVersionInfo = onInvokeVersionInfo
        return this
    }

    /**
     * 平台上的AppId（与上传数据有关）
     */
    @Deprecated(message = "需增加appSecret", replaceWith = ReplaceWith("setIxtafenAppId(appId, \"\")"))
    fun setIxtafenAppId(appId: String): AppOnCreateProxyBuilder {
        // Delegates with an empty secret.
        return setIxtafenAppId(appId, "")
    }

    /**
     * 设置平台上的AppId、AppSecret
     */
    fun setIxtafenAppId(appId: String, appSecret: String): AppOnCreateProxyBuilder {
        // ixtafenAppKey keeps appId so that NativeAd and AdCard can use it in initialize().
        val pool: TStatePool<String, Any> = StatePool
        pool.set("IxtafenAppId", appId)
        pool.set("IxtafenSecret", appSecret)
        this.ixtafenAppKey = appId
        return this
    }

    /**
     * 使用SdkX
     * @return 当前 Builder
     */
    open fun usedSdkX(): SdkXBuilder {
        // Once set, initialize() takes the channel from sdkX and skips Firebase, Facebook, Umeng,
        // AdCard, YiFan, Adjust, TopOn and EwPolicy; EwConfig, EwEvent, the version callback,
        // NativeAd globals and the debugger entries still run.
        usedWithSdkX = true
        return SdkXBuilder(this)
    }

    fun initialize() {
        val showDebugger = pendingEnableDebugger
        // Bound before any other step of this method.
        StatePool.bindApplication(application)
        val test = SystemProperty.getBoolProperty("debug.ixtafen.test")
        // TopOn logging is set whenever the library is present, even if proxyTopOn was never
        // called.
        if (Lib.TopOn.isSupport()) {
            val topOnLog = test
                || DebugProp.getBoolProperty(application, "gproperty.topOn.log")
            if (showDebugger) {
                DefaultGroup.logGroup?.add(
                    BoolValueInfo(
                        "TopOn日志", topOnLog, "topOnLog", null, topOnLogCallback
                    )
                )
            }
            ATSDK.setNetworkLogDebug(topOnLog)
        }

        // When the debugger is on and the pool holds a value, that value wins; otherwise setDebug
        // or the gproperty.debug property decides. Example: debugger on with a stored app_debug of
        // false gives false even after setDebug(true).
        val isDebug = (if (showDebugger) {
            DebuggerDataManager.POOL.getValue("app_debug", true).asBoolean()
        } else {
            null
        }) ?: (debug || DebugProp.getBoolProperty(application, "gproperty.debug"))

        // Precedence: sdkX's channel, or for CN apps Walle's hume_channel_id extra, then the Walle
        // channel, with blank results ignored. A channel stored in the debugger then overrides all
        // of these. Example: a Walle channel "a" with no extra gives flavor "a".
        if (usedWithSdkX) {
            flavor = sdkX.getChannel()
        } else {
            if (isCNApp) {
                val info = WalleChannelReader.getChannelInfo(application)
                if (info != null) {
                    val c = info.extraInfo?.get("hume_channel_id")
                        ?: info.channel
                    if (!c.isNullOrBlank()) {
                        flavor = c
                    }
                }
            }
        }
        if (showDebugger) {
            DebuggerDataManager.POOL.getValue("app_channel", true).asString()?.let {
                flavor = it
            }
        }

        // 第三方平台初始化
        run {
            // Firebase与Fb 无需接受协议就能使用
            if (!usedWithSdkX) {
                if (proxyFirebase) {
                    FirebaseApp.initializeApp(application)
                }
                if (proxyFacebook) {
                    AppEventsLogger.activateApp(application)
                }
            }

            // Starts regardless of sdkX and policy acceptance.
            configRemoteSource?.let {
                EwConfigSDK.initialize(application, it)
            }
            if (!usedWithSdkX) {
                // Before acceptance Umeng is only pre-initialized; the full init comes from
                // onAcceptPolicy through the companion umengKey.
                pendingUmengKey?.let {
                    if (acceptedPolicy) {
                        UMConfigure.init(
                            application, it, flavor, UMConfigure.DEVICE_TYPE_PHONE, null
                        )
                    } else {
                        UMConfigure.preInit(application, it, flavor)
                    }
                }
            }
            eventPlatforms?.let {
                EwEventSDK.initialize(application, *it, registeredSdkX = usedWithSdkX)
            }

            // Receives the final debug flag and channel, after every override above.
            onInvokeVersionInfo?.invoke(isDebug, flavor)

            if (proxyNativeAd) {
                // NativeAd globals are set only when an app id was given through
                // setIxtafenAppId().
                ixtafenAppKey?.let {
                    NativeAd.setGlobalVariable("ixtafenAppId", it)
                    NativeAd.setGlobalVariable("channel", flavor)
                }
            }
        }

        // 需要自己设置的初始化
        if (!usedWithSdkX) {
            // The ad card needs the app id. ixtafenAppKey is only written by setIxtafenAppId(), so
            // the null check above covers the !! below.
            if (ixtafenAppKey != null) {
                if (proxyIxtafenAdCard) {
                    // AdCard logging follows the test flag or the eyewindcore log property.
                    AdCard.setDebug(test || DebugProp.getBoolProperty(
                        application, "gproperty.eyewindcore.log"
                    ))
                    AdCard.init(application, ixtafenAppKey!!, flavor)
                }
            }
            // first_channel is sent only on the first open, while latest_channel is rewritten on
            // every start.
            if (pendingProxyYiFanChannelProp) {
                EwProxyInnerSupport.appendYifanChannel()
                if (VersionInfo.firstOpen) {
                    YFDataAgent.trackUserSet(mapOf("first_channel" to flavor))
                }
                EwEventSDK.getYiFanPlatform().setUserProperty(application, "latest_channel", flavor)

                // 记录签名Hash
                var signs: Array<Signature>? = null
                // If this query leaves signatures null, or the API level is below P, the
                // deprecated GET_SIGNATURES query is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    signs = application.packageManager.getPackageInfo(
                        application.packageName, PackageManager.GET_SIGNING_CERTIFICATES
                    ).signatures
                }
                if (signs == null) {
                    val packageInfo = application.packageManager.getPackageInfo(
                        application.packageName, PackageManager.GET_SIGNATURES
                    )
                    @Suppress("DEPRECATION") signs = packageInfo.signatures
                }
                if (signs != null) {
                    val signatures = mutableListOf<String>()
                    // Each signature is hashed with SHA and Base64-encoded. The list is sorted so
                    // the joined value does not depend on the order in which signatures are
                    // returned.
                    for (sign in signs) {
                        signatures.add(
                            Base64.encodeToString(
                                MessageDigest.getInstance("SHA").run {
                                    update(sign.toByteArray())
                                    digest()
                                }, Base64.DEFAULT
                            )
                        )
                    }
                    signatures.sort()
                    EwEventSDK.getYiFanPlatform().setUserProperty(
                        application, "sign_hash", signatures.joinToString(" ")
                    )

                    EwProxyInnerSupport.appendYifanHash()
                }
            }

            if (acceptedPolicy) {
                if (isCNApp) {
                    // In CN mode, IMEI and OAID are read before Adjust starts, and TopOn is
                    // started only here; outside CN mode this method never calls ATSDK.init.
                    if (pendingAdjustToken != null) {
                        EwProxyInnerSupport.appendAdjustOaidImei()
                        AdjustImei.readImei()
                        AdjustOaid.readOaid(application)
                    }
                    pendingTopOnInfo?.let {
                        TTATInitManager.getInstance().setIsOpenDirectDownload(false)
                        ATSDK.init(application, it[0], it[1])
                        ATSDK.setChannel(flavor)
                        DefaultGroup.libGroup?.add(
                            Group("topOn--${ATSDK.getSDKVersionName()}").apply {
                                add(SimpleInfo("appID", it[0], true))
                                add(SimpleInfo("appKey", it[1], true))
                            }
                        )
                    }
                } else if (adjustPushToken && proxyFirebase) {
                    EwProxyInnerSupport.appendAdjustPushToken()
                    // The token arrives asynchronously, so Adjust, started just below, may already
                    // be running when setPushToken is called.
                    FirebaseMessaging.getInstance().token.addOnSuccessListener {
                        Adjust.setPushToken(it, application)
                    }
                }
                pendingAdjustToken?.let {
                    initAdjust(
                        it,
                        application,
                        adjustAutoLifecycle,
                        test,
                        showDebugger,
                        pendingProxyYiFanChannelProp
                    )
                }
            } else { // 稍候开启
                // Saved for onAcceptPolicy; TopOn, Umeng and Adjust stay unstarted until then.
                Companion.adjustToken = pendingAdjustToken
                Companion.adjustLifecycle = adjustAutoLifecycle
                Companion.umengKey = pendingUmengKey
                Companion.enableDebugger = showDebugger
                Companion.proxyYiFanChannelProp = pendingProxyYiFanChannelProp
                Companion.channel = flavor
                Companion.topOnInfo = pendingTopOnInfo
            }

            if (proxyEwPolicy) {
                DefaultGroup.libGroup?.add(
                    Group("实名认证/隐私条款 组件--${EwPolicySDK.getVersionName()}")
                )
                EwPolicySDK.Builder(application).apply {
                    // Area 1 is used for CN apps and 2 for all others.
                    val customArea: Int = if (isCNApp) 1 else 2
                    willRequestServerTime(customArea)
                    if (isCNApp) {
                        // Auto-showing the health tips dialog is enabled, while the listener
                        // reports the list dialog as not visible.
                        willUseRealAuthPlugin().enableAutoShowHealthTipsDialog(object :
                            HealthTipsListener() {
                            override fun isVisibleHealthTipListDialog(): Boolean {
                                return false
                            }
                        })
                    }
                    initialize()
                }
            }
        }

        // 调试器内容
        if (showDebugger && DebuggerDataManager.enable) {
            // Debugger entries are built on a background task, each only when its library is
            // present.
            ThreadPoolHelper.executeTask({
                if (Lib.IxtafenAdCard.isSupport()) { // 内推卡片
                    val info = BoolValueInfo("内推卡片日志", false, "ad_card_log", null, adCardLogCallback)
                    Group("内推卡片组件--0.6.8").apply {
                        add(info)
                    }.also {
                        DefaultGroup.libGroup?.add(it)
                        DefaultGroup.logGroup?.add(info)
                    }
                }
                if (Lib.IxtafenRate.isSupport()) { // 评分引导
                    DefaultGroup.libGroup?.add(
                        Group("评分引导组件--2.0.1")
                    )
                }
                if (Lib.Umeng.isSupport()) { // 友盟
                    DefaultGroup.libGroup?.add(
                        Group("友盟").apply {
                            // Shows whatever key UMConfigure holds when the task runs.
                            add(SimpleInfo("Key", UMConfigure.sAppkey, true))
                        }
                    )
                }
            })
        }
    }
}
