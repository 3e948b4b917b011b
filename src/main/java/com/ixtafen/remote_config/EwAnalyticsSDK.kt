/*
 * Gives access to remote config values through EwConfigSDK behind an enabled switch. It also
 * declares enums that name analytics platforms, remote config sources and value origins.
 */
package com.ixtafen.remote_config

import com.ixtafen.config.EwConfigSDK

object EwAnalyticsSDK {
    private var enabled = true

    @JvmStatic
    fun getRemoteValue(name: String) = resolve(null) { EwConfigSDK.getConfigValue(name) }

    /**
     * Runs block only while enabled; otherwise returns def, so getRemoteValue yields null.
     */
    private fun <T> resolve(def: T, block: () -> T) = if (enabled) block() else def

    /**
     * Readable from outside but settable only inside this object.
     */
    var remoteConfig: EwConfigSDK? = null
        private set

    enum class AnalyticsPlatform {
        FIREBASE,
        UMENG,
        YIFAN,
        ;
    }

    enum class RemoteSource {
        FIREBASE,
        UMENG,
        YIFAN,
        CONFIG_JSON_notSupportYet,
        CUSTOM,
        ;
    }
    enum class ValueSource {
        STATIC,
        LOCAL,
        REMOTE,
        ;
    }
}
