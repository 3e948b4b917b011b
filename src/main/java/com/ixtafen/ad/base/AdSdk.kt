/*
 * Base class for an ad provider. It holds the current interstitial, native, reward and banner
 * objects, and subclasses supply initialisation, availability, banner creation and the canShowAd
 * gate. The companion keeps process-wide settings that Builder writes, and BannerAd reads
 * noAdCheck, eventListener and isAnalyticsEnabled from there. onActivityReady gates on canShowAd
 * and shows the banner into a pending container if one is set. It then fires readyCallback.
 */
package com.ixtafen.ad.base

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.listener.AdEventListener
import com.ixtafen.dialog.StateDialogFragment

abstract class AdSdk {
    protected var currentSettings: InterstitialAd? = null
    /**
     * Interstitial objects keyed by string, looked up by getSettingsByKey; it returns null for an
     * unknown key.
     */
    protected var cacheMap = HashMap<String, InterstitialAd>()
    protected var currentNativeAd: SplashAdBase? = null
    protected var currentRewardAd: VideoAdBase? = null

    protected var banner: BannerAd? = null

    private var pendingContainer: ViewGroup? = null
    private var gravity = Gravity.BOTTOM
    private var shown: Boolean = false

    var readyCallback: (() -> Unit)? = null

    companion object {
        /**
         * Companion fields are shared by every AdSdk and BannerAd instance, so a Builder call
         * changes them for the whole process.
         */
        var adBuilder: ((Context) -> Dialog)? = null
        /**
         * Defaults to always false, so ads are not suppressed until setNoAdCheck replaces it.
         */
        var noAdCheck: Function0<Boolean> = AlwaysFalse()
        var fallbackBuilder: ((Context) -> StateDialogFragment)? = null
        var eventListener: AdEventListener? = null
        var isAnalyticsEnabled: Boolean = false

        private class AlwaysFalse : Function0<Boolean> {
            override fun invoke(): Boolean {
                return false
            }
        }
    }

    fun getSettings(): InterstitialAd? {
        return currentSettings
    }

    fun getSettingsByKey(key: String): InterstitialAd? {
        return cacheMap[key]
    }

    fun getNativeAd(): SplashAdBase? {
        return this.currentNativeAd
    }

    fun getRewardAd(): VideoAdBase? {
        return currentRewardAd
    }

    abstract fun init(application: Application?)

    abstract fun isAvailable(context: Context?): Boolean

    abstract fun createBanner(activity: FragmentActivity?, container: ViewGroup?): BannerAd?

    abstract fun getBannerGravity(context: Context?): Int

    protected abstract fun canShowAd(activity: AppCompatActivity): Boolean

    fun onActivityReady(activity: AppCompatActivity) {
        // When canShowAd is false, nothing else runs, including readyCallback.
        if (!this.canShowAd(activity)) return
        shown = true
        pendingContainer?.let {
            banner?.showBanner2(it, gravity)
            // Cleared after use so the same container is handed to the banner only once.
            pendingContainer = null
        }
        readyCallback?.invoke()
    }

    /**
     * Each setter returns the builder through apply for chaining, and writes companion state
     * immediately rather than at build.
     */
    abstract class Builder {
        fun enableAnalytics() = apply {
            isAnalyticsEnabled = true
        }

        fun setEventListener(listener: AdEventListener) = apply {
            eventListener = listener
        }

        fun setNoAdCheck(callback: () -> Boolean) = apply {
            noAdCheck = callback
        }

        fun setAdBuilder(builder: (Context) -> Dialog) = apply {
            adBuilder = builder
        }

        abstract fun build(): AdSdk
    }
}
