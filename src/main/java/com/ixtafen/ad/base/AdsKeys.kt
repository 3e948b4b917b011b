/*
 * Holds settable key strings for each ad format: one set for counts and one for on/off switches,
 * plus a store name that stays null until assigned.
 */
package com.ixtafen.ad.base

object AdsKeys {
    var spName: String? = null

    var bannerCountKey = "banner_count"
    var interstitialCountKey = "interstitial_count"
    var splashCountKey = "splash_count"
    var nativeCountKey = "native_count"
    var videoCountKey = "video_count"

    var bannerSwitchKey = "ew_banner_switch"
    var interstitialSwitchKey = "ew_interstitial_switch"
    var videoSwitchKey = "ew_video_switch"
    var splashSwitchKey = "ew_splash_switch"
    var nativeSwitchKey = "ew_native_switch"
    var interstitialTimeSwitchKey = "ew_interstitial_time_limited"
}
