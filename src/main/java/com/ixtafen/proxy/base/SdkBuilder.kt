/*
 * Fluent setup for SDK start-up in onCreate. Most setters pass their settings straight to
 * AppOnCreateProxyBuilder, while useSdkX and remoteSource are kept here. Call order matters:
 * setRemoteSource must come before enableConfig, because enableConfig reads the source at the
 * moment it is called. init starts SdkXInitializer when enableSdkX or enableAds was called, then
 * runs proxy.initialize.
 */
package com.ixtafen.proxy.base

import android.app.Application
import com.ixtafen.ads.SdkXInitializer
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.sdkx.InternalApi

/**
 * 应用启动时的 SDK 初始化入口：各项设置交给 [AppOnCreateProxyBuilder]，
 * 使用 SdkX 或广告时由 [SdkXInitializer] 注入 SdkX 组件并启动广告 SDK，init() 只跑一遍
 */
class SdkBuilder(private val application: Application) {
    private val proxy = AppOnCreateProxyBuilder(application)
    /**
     * Set by either enableSdkX or enableAds; init reads it to decide whether to start
     * SdkXInitializer.
     */
    private var useSdkX = false
    private var remoteSource: EwConfigSDK.RemoteSource? = null

    /**
     * 渠道取自 SdkX，Firebase、Facebook、友盟交给 SdkX 初始化
     */
    fun enableSdkX() = apply {
        useSdkX = true
        // Only enableSdkX tells the proxy that SdkX is in use; enableAds sets the flag alone.
        proxy.usedSdkX()
    }

    /**
     * 广告由 SdkX 的广告组件加载
     */
    fun enableAds() = apply { useSdkX = true }

    fun setDebug(debug: Boolean) = apply { proxy.setDebug(debug) }

    fun setAppId(appId: String) = apply { proxy.setIxtafenAppId(appId, "") }

    fun enableUmeng() = apply { proxy.proxyUmeng() }

    fun setUmengKey(umengKey: String) = apply { proxy.proxyUmeng(umengKey) }

    fun setRemoteSource(source: EwConfigSDK.RemoteSource) = apply { remoteSource = source }

    /**
     * If setRemoteSource has not been called yet, this does nothing and config stays off.
     */
    fun enableConfig() = apply { remoteSource?.let { proxy.proxyEwConfig(it) } }

    /**
     * The varargs are spread unchanged into the proxy call.
     */
    fun setEventPlatforms(vararg platforms: EwEventSDK.EventPlatform) = apply { proxy.proxyEwEvent(*platforms) }

    fun enableFirebase() = apply { proxy.proxyFirebase() }

    /**
     * 内购由 BillingManager.initialize 在主界面启动，这里不做处理
     */
    fun enableBilling() = apply { }

    fun setAdjust(token: String, enablePushToken: Boolean, autoLifecycle: Boolean) =
        apply { proxy.proxyAdjust(token, enablePushToken, autoLifecycle) }

    /**
     * 版本信息确定后回调 (debug, channel)
     */
    fun setInitCallback(callback: (Boolean, String) -> Unit) = apply { proxy.proxyVersionInfo(callback) }

    fun enablePrivacy() = apply { proxy.proxyEwPolicy() }

    /**
     * 先启动 SdkX（渠道、AppLovin 与隐私弹窗、APPLOVIN_INITIALIZED 广播），再跑其余 SDK
     */
    @OptIn(InternalApi::class)
    fun init() {
        if (useSdkX) {
            // A new SdkXInitializer is made on each call, before the other SDKs are initialised.
            SdkXInitializer().create(application)
        }
        proxy.initialize()
    }
}
