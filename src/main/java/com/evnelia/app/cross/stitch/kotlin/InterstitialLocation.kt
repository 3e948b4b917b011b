/*
 * Gives each ad placement in the app its own interstitial ad proxy, built from a fixed string key.
 * The methods pass availability checks and show requests to that proxy. Checks always use the
 * application instance, while show calls use the caller's context. The "hot" variants pass a
 * separate "hot" placement to the same proxy.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.ad.proxy.InterstitialAdProxy

enum class InterstitialLocation(
    private val proxy: InterstitialAdProxy,
) {
    AUTO_CHECK_AD("AutoCheckAd"),
    DAILY_BONUS("CheckIn"),
    FREE_PICTURE("EnterFree"),
    SHARE_PICTURE("EnterShare"),
    GAME_WAIT("GameWait"),
    HOT_START("HotStart"),
    BACK_HOME("BackHome"),
    PAGE_SWITCH("PageSwitch");

    /**
     * Every constant goes through this constructor, so each proxy is built from its key string
     * with null as the second argument.
     */
    constructor(key: String) : this(InterstitialAdProxy(key, null))

    fun hasInterstitial(preLoad: Boolean = false): Boolean {
        val app = CrossStitchApp.instance
        return proxy.hasAd(app, preLoad)
    }

    fun hasHotInterstitial(preLoad: Boolean = false): Boolean {
        val app = CrossStitchApp.instance
        return proxy.hasAd(app, preLoad, placement = "hot")
    }

    /**
     * ignorePlaying is passed on as the proxy's force flag.
     */
    fun showHotInterstitial(context: Context, ignorePlaying: Boolean): Boolean {
        return proxy.showAd(context, placement = "hot", force = ignorePlaying)
    }

    /**
     * Unlike the next overload, this one always passes force = false to the proxy, whatever the
     * proxy's own default is.
     */
    fun showInterstitialFalse(activity: FragmentActivity, allowBackHome: Boolean): Boolean {
        return proxy.showAd(activity, force = false)
    }

    fun showInterstitial(activity: FragmentActivity, allowBackHome: Boolean): Boolean {
        return proxy.showAd(activity)
    }

    /**
     * The optional callback goes to the proxy and receives whether an ad was shown.
     */
    fun showInterstitial(activity: Context, callback: ((isShowAd: Boolean) -> Unit)? = null): Boolean {
        return proxy.showAd(activity, callback = callback)
    }

}
