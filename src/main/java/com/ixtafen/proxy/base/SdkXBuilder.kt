/*
 * Sets up the SDK through a fluent builder that wraps an AppOnCreateProxyBuilder and passes each
 * setting to it. Every setter returns this builder, so calls chain, and initialize() ends the
 * chain. The class keeps no state of its own: app id, debug flags and the chosen proxies all live
 * in the wrapped proxy, which decides what is started.
 */
package com.ixtafen.proxy.base

import android.content.pm.PackageManager
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import kotlin.ReplaceWith

class SdkXBuilder(private val proxy: AppOnCreateProxyBuilder) {

    fun setDebug(debug: Boolean): SdkXBuilder {
        proxy.setDebug(debug)
        return this
    }

    fun enableDebugger(): SdkXBuilder {
        this.proxy.enableDebugger()
        return this
    }

    /**
     * Returns nothing, so it can only be the last call in a chain.
     */
    fun initialize() {
        this.proxy.initialize()
    }

    @Deprecated("需增加appSecret", ReplaceWith("setIxtafenAppId(appId, \"\")"))
    fun setIxtafenAppId(appId: String): SdkXBuilder {
        // Passes an empty appSecret to the two-argument overload, so old callers reach the proxy
        // by the same path as new ones.
        return this.setIxtafenAppId(appId, "")
    }

    fun setIxtafenAppId(appId: String, appSecret: String): SdkXBuilder {
        this.proxy.setIxtafenAppId(appId, appSecret)
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun setCNApp(flavor: String, acceptedPolicy: Boolean): SdkXBuilder {
        this.proxy.setCNApp(flavor, acceptedPolicy)
        return this
    }

    /**
     * Not deprecated, unlike most proxy* methods here, so it is still a setting callers are
     * expected to make.
     */
    fun proxyNativeAd(): SdkXBuilder {
        this.proxy.proxyNativeAd()
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyFirebase(): SdkXBuilder {
        this.proxy.proxyFirebase()
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyFacebook(): SdkXBuilder {
        this.proxy.proxyFacebook()
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyEwPolicy(): SdkXBuilder {
        this.proxy.proxyEwPolicy()
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyYiFanChannelProp(): SdkXBuilder {
        this.proxy.proxyYiFanChannelProp()
        return this
    }

    /**
     * The callback gets whether this counts as a new install and a version that may be null; when
     * it runs is up to the proxy.
     */
    fun proxyVersionInfo(onInvokeVersionInfo: (isNewInstall: Boolean, version: String?) -> Unit): SdkXBuilder {
        this.proxy.proxyVersionInfo(onInvokeVersionInfo)
        return this
    }

    /**
     * The spread operator passes the vararg array to the proxy unchanged, so an empty call
     * forwards zero platforms.
     */
    fun proxyEwEvent(vararg platforms: EwEventSDK.EventPlatform): SdkXBuilder {
        this.proxy.proxyEwEvent(*platforms)
        return this
    }

    fun proxyEwConfig(remoteSource: EwConfigSDK.RemoteSource): SdkXBuilder {
        this.proxy.proxyEwConfig(remoteSource)
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyTopOn(appId: String, appKey: String): SdkXBuilder {
        this.proxy.proxyTopOn(appId, appKey)
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    @Throws(PackageManager.NameNotFoundException::class)
    fun proxyUmeng(): SdkXBuilder {
        this.proxy.proxyUmeng()
        return this
    }

    /**
     * Takes the key directly and, unlike the overload above, declares no checked exception.
     */
    @Deprecated("采用sdkx后无需再调用")
    fun proxyUmeng(umengKey: String): SdkXBuilder {
        this.proxy.proxyUmeng(umengKey)
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyAdjust(adjustToken: String, enablePushToken: Boolean, autoLifecycle: Boolean): SdkXBuilder {
        this.proxy.proxyAdjust(adjustToken, enablePushToken, autoLifecycle)
        return this
    }

    @Deprecated("采用sdkx后无需再调用")
    fun proxyIxtafenAdCard(): SdkXBuilder {
        this.proxy.proxyIxtafenAdCard()
        return this
    }

}
