/*
 * Base class for a rewarded video ad that turns provider callbacks into app-wide notifications and
 * event logs. Subclasses do the actual loading and showing, and call the internal on* methods,
 * which forward to AdCreator.eventlistener and AdManager listeners and, when AdCreator.enableYifan
 * is set, to the EwEventSDK platform. The reward and closeCallBack fields tie one show() call to
 * its outcome. onAdShow clears reward, onAdReward sets it, and onAdClose or onAdShowFailed hands
 * the result to the callback and then clears the callback. Each close or show failure calls
 * reloadAd, and load failures schedule reloadAd after a growing delay.
 */
package com.ixtafen.ad.base

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.util.MemoryHandler
import java.util.concurrent.TimeUnit

abstract class AdVideo(protected var activity: Activity) {
    companion object {
        const val TAG = "RewardVideo"
    }
    /**
     * Captured at construction; it ends the init-to-request interval and starts the load-to-fill
     * interval.
     */
    private val startLoadTime = System.currentTimeMillis()
    /**
     * In test mode this reports an ad even when the subclass has none, so show() takes the dialog
     * path.
     */
    fun hasAd(): Boolean = AdManager.testMode || hasAdImp()

    protected abstract fun hasAdImp(): Boolean
    protected abstract fun showVideoImp()
    abstract fun innerResetVideo(activity: Activity)
    abstract fun reloadAd()
    abstract fun destroyVideo()

    /**
     * Counts consecutive load failures since the last successful load and drives the retry delay.
     */
    private var retryAttempt: Int = 0
    protected var reward = false
    protected var closeCallBack: ((Boolean) -> Unit)? = null

    init {
        // The logging block is passed to AdManager.adState under flag 16 and returns true; amount
        // is whole seconds from AdManager.initTime to construction, so 3500 ms gives 3.
        AdManager.adState.addFlagsIfAbsent(16) {
            if (AdCreator.enableYifan) {
                EwEventSDK.getYiFanPlatform().logEvent(
                    activity, "ad_counting", mapOf(
                        "target_key" to "ad_request",
                        "ad_type" to AdType.VIDEO.value,
                        "amount" to ((startLoadTime - AdManager.initTime) / 1000).toInt()
                    )
                )
            }
            true
        }
    }

    internal fun onAdClicked(adProvider: String?) {
        AdCreator.eventlistener?.onAdClicked(adProvider, AdType.VIDEO)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_click", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    internal fun onAdClose(adProvider: String?) {
        // Reward and callback are copied into locals before being cleared, so the callback and
        // listeners both see the value earned during this show.
        val reward = this.reward
        val closeCallBack = this.closeCallBack
        closeCallBack?.invoke(reward)
        this.closeCallBack = null
        AdManager.listeners.notifyListeners { onAdClose(AdType.VIDEO, reward) }
        // Cleared only after notifying, so the next show starts unrewarded.
        this.reward = false
        if (AdCreator.enableYifan) {
            if (reward) {
                EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_ok", mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (adProvider ?: "unknown")
                ))
            } else {
                EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_cancel", mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (adProvider ?: "unknown")
                ))
            }
        }
        AdCreator.eventlistener?.onAdClose(adProvider, AdType.VIDEO)
        // Reloads after every close so that a fresh ad can be ready for the next show.
        reloadAd()
    }

    internal fun onAdLoadFailed() {
        // The count is incremented before the delay is computed, so delays run 8, 16 and 32
        // seconds, then 64 for the fourth and later failures (4 shl 1 to 4 shl 4).
        retryAttempt++
        // Retry with exponential backoff, capped at 64 seconds
        val delayMillis = TimeUnit.SECONDS.toMillis(4L shl retryAttempt.coerceAtMost(4))
        MemoryHandler.postDelayed({ reloadAd() }, delayMillis)
    }

    internal fun onAdLoaded(adProvider: String?) {
        // Same pattern as the request event, but under flag 32; amount is seconds from
        // construction to this fill.
        AdManager.adState.addFlagsIfAbsent(32) {
            val amount = ((System.currentTimeMillis() - startLoadTime) / 1000).toInt()
            if (AdCreator.enableYifan) {
                EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to amount
                ))
            }
            true
        }
        AdManager.rewardNotifier.notifyListeners { onAdLoadSuccess(AdType.VIDEO) }
        AdCreator.eventlistener?.onAdLoaded(adProvider, AdType.VIDEO)
        // Resets the backoff, so the next failure waits 8 seconds again.
        retryAttempt = 0
    }

    internal fun onAdRevenue(adProvider: String, adValue: Double, adCurrency: String, adUnit: String, rawData: Any?) {
        AdCreator.eventlistener?.onAdRevenue(AdType.VIDEO, adProvider, adValue, adCurrency, adUnit, rawData)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_revenue", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to adProvider,
                "revenue" to adValue,
                "ad_currency" to adCurrency
            ))
        }
    }

    internal fun onAdReward(adProvider: String?) {
        AdCreator.eventlistener?.onAdReward(adProvider, AdType.VIDEO)
        AdManager.rewardShowCount.value = AdManager.rewardShowCount.value + 1
        // Read by onAdClose to choose between the ad_ok and ad_cancel paths.
        reward = true
    }

    internal fun onAdShow(adProvider: String?) {
        // Clears any leftover reward, so only an onAdReward during this show counts.
        reward = false
        AdCreator.eventlistener?.onAdShow(adProvider, AdType.VIDEO)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_show", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    internal fun onAdShowFailed(adProvider: String?) {
        val closeCallBack = this.closeCallBack
        // The caller gets false at once, and a reload follows.
        closeCallBack?.invoke(false)
        this.closeCallBack = null
        reloadAd()
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_error", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    fun resetVideo(activity: Activity) {
        // Replaces the activity used for later event logging before the subclass resets with it.
        this.activity = activity
        innerResetVideo(activity)
    }

    fun show(callback: ((Boolean) -> Unit)? = null) {
        // Kept until onAdClose or onAdShowFailed uses it; a second show before then overwrites it.
        closeCallBack = callback
        if (AdManager.testMode) {
            // Test mode: simulate the ad flow with a dialog
            onAdShow("inner_test")
            val curActivity = StatePool.get("curActivity") as? FragmentActivity
            if (curActivity != null) {
                // The dialog can't be cancelled and its key listener consumes every key, so only
                // the two buttons end it: the positive one rewards then closes, and the negative
                // one closes unrewarded.
                AlertDialog.Builder(curActivity).setTitle("广告")
                    .setMessage("模拟广告流程").setPositiveButton("关闭") { _, _ ->
                        onAdReward("inner_test")
                        onAdClose("inner_test")
                    }.setNegativeButton("中断") { _, _ ->
                        onAdClose("inner_test")
                    }.setCancelable(false).setOnKeyListener { _, _, _ -> true }
                    .show()
            } else {
                // Without a FragmentActivity in StatePool, the flow finishes at once as a rewarded
                // close.
                onAdReward("inner_test")
                onAdClose("inner_test")
            }
            return
        }
        showVideoImp()
    }

}
