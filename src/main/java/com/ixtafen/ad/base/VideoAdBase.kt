/*
 * Drives the shared lifecycle of a video ad. Subclasses supply readiness, loading, UI and cleanup,
 * and report each stage through the onAd methods here. Those methods forward each stage to
 * AdSdk.eventListener and AdManager listeners, and to the event platform when analytics is on.
 * showAd stores the caller's callback, and onAdShown clears a reward mark that onRewardEarned
 * sets; onAdClosed reads that mark to tell the callback whether a reward was earned. Close and
 * error each invoke and clear the callback, then call onAdFinished, and in test mode a dialog
 * stands in for the ad.
 */
package com.ixtafen.ad.base

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool

abstract class VideoAdBase(
    activity: Activity
) {
    /**
     * Readable by subclasses but only assigned here, from the constructor argument.
     */
    protected var activity: Activity = activity; private set
    /**
     * Construction time in milliseconds, the baseline for the request delay measured against
     * AdManager.initTime and for the fill delay in onAdFilled.
     */
    private val startTime =System.currentTimeMillis()

    companion object {
    }
    private var retryCount = 0
    protected abstract fun isAdReady(): Boolean
    abstract fun onAdFinished()
    abstract fun loadAd()
    protected abstract fun showAdUi()

    init {
        // Flag 16 is passed with a block that logs the ad_request count. Its amount is whole
        // seconds from AdManager.initTime to construction, so 4500 ms gives 4. The block returns
        // true even when analytics is off.
        AdManager.adState.addFlagsIfAbsent(16) {
            if (AdSdk.isAnalyticsEnabled) {
                val event = mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to ((startTime - AdManager.initTime) / 1000).toInt()
                )
                EwEventSDK.getEventPlatform().logEvent(this@VideoAdBase.activity, "ad_counting", event)
            }
           true
        }
    }

    /**
     * Test mode reports an ad as available without asking the subclass, matching showAd, which
     * never calls showAdUi in test mode.
     */
    fun canShowAd(): Boolean {
        return (AdManager.testMode
                || (this@VideoAdBase.isAdReady()))
    }

    /**
     * Set by showAd and consumed by whichever of onAdClosed or onAdError comes first; clearing it
     * after the call keeps a later close or error from reporting a second result.
     */
    protected var callback: ((Boolean) -> Unit)? = null

    /**
     * Reward mark for the current showing: cleared in onAdShown and after each close, set by
     * onRewardEarned, and read by onAdClosed as the result given to the callback and listeners.
     */
    private var rewarded = false

    fun onAdRequested() {
        // 请求
        AdSdk.eventListener?.onAdRequest(AdType.VIDEO)
    }

    fun onAdFilled(prvName: String?) {
        // Flag 32 goes with a block that logs the fill delay in whole seconds since construction,
        // so a fill 2900 ms after construction gives 2.
        AdManager.adState.addFlagsIfAbsent(32L, {
            val time = (System.currentTimeMillis() - startTime) / 1000
            if (AdSdk.isAnalyticsEnabled) {
                val analyticsEvent = mapOf(
                    "target_key" to "ad_fill", // 填充
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to time.toInt()
                )
                EwEventSDK.getEventPlatform().logEvent(this@VideoAdBase.activity, "ad_counting", analyticsEvent)
            }
            true
        })
        AdManager.rewardNotifier.notifyListeners {
            onAdLoadSuccess(AdType.VIDEO)
        }
        AdSdk.eventListener?.onAdLoaded(prvName, AdType.VIDEO)
        retryCount = 0
    }

    fun onAdShown(prvName: String?) {
        rewarded = false
        AdSdk.eventListener?.onAdShow(prvName, AdType.VIDEO)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                activity, "ad_show",
                mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (prvName ?: "unknown")
                )
            )
        }
    }

    fun onAdClicked(prvName: String?) {
        // 点击
        AdSdk.eventListener?.onAdClicked(prvName, AdType.VIDEO)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                activity, "ad_click",
                mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (prvName ?: "unknown")
                )
            )
        }
    }

    fun onRewardEarned(prvName: String?) {
        // 获取奖励
        AdSdk.eventListener?.onAdReward(prvName, AdType.VIDEO)
        // Counts earned rewards through AdManager, separately from this instance's reward mark.
        AdManager.rewardShowCount.value += 1
        rewarded = true
    }

    fun onAdError(prvName: String?) {
        // An error always reports false to the callback, even if a reward was earned, and
        // onAdFinished runs before the error is logged.
        callback?.invoke(false)
        callback = null
        onAdFinished()
        // 播放失败
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                activity, "ad_error",
                mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (prvName ?: "unknown")
                )
            )
        }
    }

    fun onAdClosed(prvName: String?) {
        // Captured before rewarded is reset below, so the callback, the listeners and the ad_ok or
        // ad_cancel choice all see the same value.
        val show = rewarded
        callback?.invoke(show)
        callback = null
        AdManager.listeners.notifyListeners {
            onAdClose(AdType.VIDEO, show)
        }
        rewarded = false
        if (AdSdk.isAnalyticsEnabled) {
            if(show) {
                EwEventSDK.getEventPlatform().logEvent(
                    activity,
                    "ad_ok",
                    mapOf(
                        "ad_type" to AdType.VIDEO.value,
                        "ad_provider" to (prvName ?: "unknown")
                    )
                )
            } else {
                EwEventSDK.getEventPlatform().logEvent(
                    activity, "ad_cancel",
                    mapOf(
                        "ad_type" to AdType.VIDEO.value,
                        "ad_provider" to (prvName ?: "unknown")
                    )
                )
            }
        }
        // 关闭
        AdSdk.eventListener?.onAdClose(prvName, AdType.VIDEO)
        // Runs after all notifications and logging have gone out.
        onAdFinished()
    }

    fun showAd(callback: ((Boolean) -> Unit)?) {
        // Stored before any branch so the close and error paths find it, including the ones test
        // mode runs synchronously.
        this.callback = callback
        if (AdManager.testMode) {
            // Test mode: simulate the ad flow with a dialog
            onAdShown("inner_test")
            // Despite its name this holds the current activity from StatePool, or null when it is
            // absent or not a FragmentActivity.
            val dialog = StatePool.get(
                "curActivity"
            ) as? FragmentActivity

            if (dialog != null) {
                // The positive button earns the reward and then closes, so the callback gets true;
                // the negative button closes without a reward, giving false. The dialog is not
                // cancelable and a key listener consumes every key, so the buttons are the only
                // way out.
                AlertDialog.Builder(dialog)
                    .setTitle("广告")
                    .setMessage("模拟广告流程")
                    .setPositiveButton(
                        "关闭"
                    ) { _, _ ->
                        onRewardEarned("inner_test")
                        onAdClosed("inner_test")
                    }
                    .setNegativeButton(
                        "中断"
                    ) { _, _ ->
                        onAdClosed("inner_test")
                    }
                    .setCancelable(false)
                    .setOnKeyListener { _, _, _ -> true }
                    .show()
            } else {
                // With no activity to host the dialog, the flow completes at once as a rewarded
                // view, so the callback gets true before showAd returns.
                onRewardEarned("inner_test")
                onAdClosed("inner_test")
            }
        } else {
            showAdUi()
        }
    }
}
