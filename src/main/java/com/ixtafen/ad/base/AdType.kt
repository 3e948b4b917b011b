/*
 * AdConfigBuilder maps SdkX ad types onto these by enum name, so names must match.
 */
package com.ixtafen.ad.base

/**
 * 广告类型，value 用于打点的 ad_type 参数
 */
enum class AdType(val value: String) {
    VIDEO("video"),
    INTERSTITIAL("interstitial"),
    SPLASH("splash"),
    BANNER("banner"),
    NATIVE("native")
}
