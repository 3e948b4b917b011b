/*
 * Provides the shared base for interstitial ads: subclasses supply loading, showing and
 * availability checks, and call the internal on* hooks as their ad progresses. Those hooks forward
 * each stage to AdCreator.eventlistener, AdManager listeners and, when enableYifan is set,
 * platform event logging. They also reload after a close or a failure and retry failed loads with
 * growing delays. The public show overloads store a one-shot close callback and can enforce a
 * minimum interval between ads. The interval uses lastInterstitialTime in the companion, which
 * every instance shares.
 */
package com.ixtafen.ad.base

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.dialog.SimpleDialogCreator
import com.ixtafen.dialog.StateDialogFragment
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.ad.base.util.Log
import com.ixtafen.util.MemoryHandler
import java.util.concurrent.TimeUnit

abstract class AdInterstitial(protected var activity: FragmentActivity, ) {

    /**
     * Replacing the dialog dismisses the previous one if it is still showing, posted through
     * MemoryHandler, so assigning null closes it.
     */
    var dialog: StateDialogFragment?= null
        set(value) {
            val oval = field
            if(oval != null && oval.isShowing()) {
                MemoryHandler.post(oval::dismissOnShowing)
            }
            field = value
        }

    protected var closeCallBack: ((Boolean) -> Unit)? = null
    /**
     * Counts consecutive load failures to size the retry delay; onAdLoaded sets it back to zero.
     */
    private var interstitialRetryAttempt = 0
    /**
     * Taken when the instance is created and used as the start time for the request and fill
     * amounts in seconds.
     */
    private val startLoadTime = System.currentTimeMillis()

    init {
        // The block is passed to addFlagsIfAbsent on the shared adState with flag 4L and returns
        // true; the amount is seconds from AdManager.initTime to this instance's creation.
        AdManager.adState.addFlagsIfAbsent(4L) {
            if(AdCreator.enableYifan) {
                EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "amount" to ((startLoadTime - AdManager.initTime)/1000).toInt()
                ))
            }
            true
        }
    }

    fun closeLoadingDialog() {
        dialog = null
    }

    //展示广告的方法
    protected abstract fun show(activity: FragmentActivity?)
    //判断否存在可用的插屏广告, return 广告是否可以展示
    protected abstract fun hasAdImp(): Boolean

    abstract fun reloadAd()
    abstract fun innerResetInterstitial(activity: FragmentActivity)
    abstract fun destroyInterstitial(activity: FragmentActivity?)

    fun resetInterstitial(activity: FragmentActivity) {
        this.activity = activity
        innerResetInterstitial(activity)
    }

    /**
     * In test mode an ad always counts as available, whatever the subclass reports.
     */
    fun hasAd() = AdManager.testMode || hasAdImp()

    /**
     * Returns null when the interval has not passed. With the default 30 and a last show 20 s ago,
     * 20000 > 30000 fails and null results; a negative configured time also gives null every time.
     */
    fun hasAd(checkTime: Boolean): Boolean? {
        if(!checkTime) {
            val hasAd = hasAd()
            Log.i?.info(TAG, "插屏${if(hasAd) "已" else "未"}加载")
            return hasAd
        }
        val time = EwConfigSDK.getInt(AdsKeys.interstitialTimeSwitchKey, 30)
        if(time >= 0
            && System.currentTimeMillis() - lastInterstitialTime > time * 1000
        ) {
            val hasAd = hasAd()
            Log.i?.info(TAG, "插屏${if(hasAd) "已" else "未"}加载")
            return hasAd
        }
        Log.i?.info(TAG, "插屏间隔时间低于${time}秒")
        return null
    }

    internal fun onAdShow(adProvider: String?) {
        // Written to the companion field, so the interval applies across all instances.
        lastInterstitialTime = System.currentTimeMillis()
        AdManager.interstitialShowCount.value ++
        AdCreator.eventlistener?.onAdShow(adProvider, AdType.INTERSTITIAL)
        if(AdCreator.enableYifan)
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_show", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider?:"unknown")
            ))
    }

    internal fun onAdClicked(adProvider: String?) {
        if(AdCreator.enableYifan)
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_click", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider?:"unknown")
            ))
        AdCreator.eventlistener?.onAdClicked(adProvider, AdType.INTERSTITIAL)
    }

    internal fun onAdClose(adProvider: String?) {
        lastInterstitialTime = System.currentTimeMillis()
        AdCreator.eventlistener?.onAdClose(adProvider, AdType.INTERSTITIAL)
        AdManager.listeners.notifyListeners {
            this.onAdClose(AdType.INTERSTITIAL, false)
        }
        // The callback is cleared right after use, so it is invoked at most once per show call.
        closeCallBack?.invoke(true)
        closeCallBack = null
        if(AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_ok", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider?:"unknown")
            ))
            EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(activity, "ad_id")
        }
        // A new ad is requested as soon as this one closes, so one is ready next time.
        reloadAd()
    }

    internal fun onAdShowFailed(adProvider: String?) {
        reloadAd()
        // false tells the caller the ad never displayed; the callback is then dropped like on
        // close.
        closeCallBack?.invoke(false)
        closeCallBack = null
        if(AdCreator.enableYifan)
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_error", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider?:"unknown")
            ))
    }

    internal fun onAdLoadFailed() {
        // The delay is (2 shl attempt) seconds with attempt capped at 6: the first failure waits 4
        // s, the second 8 s, and from the sixth on 128 s.
        val delayMillis = TimeUnit.SECONDS.toMillis(2L shl (++interstitialRetryAttempt).coerceAtMost(6))
        MemoryHandler.postDelayed({
            reloadAd()
        }, delayMillis)
    }

    internal fun onAdLoaded() {
        // Flag 8L guards this block in the same way as the request count; amount is the seconds
        // from instance creation to this fill.
        AdManager.adState.addFlagsIfAbsent(8L) {
            val amount = ((System.currentTimeMillis() - startLoadTime)/1000).toInt()
            if(AdCreator.enableYifan) {
                EwEventSDK.getYiFanPlatform().logEvent(
                    activity, "ad_counting", mapOf(
                        "target_key" to "ad_fill",
                        "ad_type" to AdType.INTERSTITIAL.value,
                        "amount" to amount
                    )
                )
            }
            true
        }
        AdManager.rewardNotifier.notifyListeners {
            this.onAdLoadSuccess(AdType.INTERSTITIAL)
        }
        AdCreator.eventlistener?.onAdLoaded(null, AdType.INTERSTITIAL)
        // A successful load restarts the backoff, so the next failure waits 4 s again.
        interstitialRetryAttempt = 0
    }


    internal fun onAdRevenue(
        adProvider: String, adValue: Double, adCurrency: String, adUnit: String, rawData: Any?
    ) {
        AdCreator.eventlistener?.onAdRevenue(AdType.INTERSTITIAL, adProvider, adValue,
            adCurrency, adUnit, rawData
        )
        if(AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_revenue", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to adProvider,
                "revenue" to adValue,
                "ad_currency" to adCurrency
            ))
        }
    }


    //展示插屏广告的方法
    fun show(activity: FragmentActivity?, callback: ((Boolean) -> Unit)?) {
        // Stored before showing so that onAdClose or onAdShowFailed can report the outcome.
        closeCallBack = callback
        // Test mode uses a non-cancelable alert in place of a real ad; with no activity given or
        // in StatePool, it closes at once.
        if(AdManager.testMode) {
            onAdShow("inner_test")
            (activity?: StatePool.get("curActivity") as? FragmentActivity)
                ?.let { a ->
                    AlertDialog.Builder(a).setTitle("广告").setMessage("模拟广告流程")
                        .setPositiveButton("关闭") { _, _ ->
                            onAdClose("inner_test")
                        }
                        .setCancelable(false)
                        .setOnKeyListener { _, _, _ -> true }
                        .show()
                }
            ?:onAdClose("inner_test")
        } else
            show(activity)
    }

    /**
     * Returns true if an ad is shown, false if none is loaded, and null if the minimum interval
     * has not passed; with checkTime false no interval check or loading dialog is used.
     */
    fun show(activity: FragmentActivity?, checkTime: Boolean, callback: ((Boolean) -> Unit)? = null): Boolean? {
        if(!checkTime) return if(hasAd()) {
            Log.i?.info(TAG, "展示插屏")
            show(activity, callback)
            true
        } else {
            Log.i?.info(TAG, "插屏未加载")
            false
        }
        val time = EwConfigSDK.getInt(AdsKeys.interstitialTimeSwitchKey, 30)
        if(time >= 0
            && System.currentTimeMillis() - lastInterstitialTime > time * 1000
        ) {
            return if(hasAd()) {
                // Set before the ad actually displays, so a second call during the delay below
                // already gets null.
                lastInterstitialTime = System.currentTimeMillis()
                // interstitialDialogCallback2 takes priority; otherwise the dialog from
                // interstitialDialogCallback is shown through SimpleDialogCreator.
                val dia = activity?.let { a ->
                    (AdCreator.interstitialDialogCallback2?.invoke(a)
                        ?:(AdCreator.interstitialDialogCallback?.invoke(a)
                            ?.let { dialog -> SimpleDialogCreator.showDialog(dialog, a.supportFragmentManager) }))
                }
                if(dia != null) {
                    // With a loading dialog, the ad starts 3 s later and the dialog is then held
                    // in the dialog field. At 6 s closeLoadingDialog sets that field to null, and
                    // the setter dismisses the dialog if it is still showing.
                    MemoryHandler.postDelayed({
                        show(activity, callback)
                        dialog = dia
                    }, 3000L)
                    MemoryHandler.postDelayed({ closeLoadingDialog() }, 6000L )
                } else {
                    show(activity, callback)
                }
                Log.i?.info(TAG, "展示插屏")
                true
            } else {
                Log.i?.info(TAG, "插屏未加载")
                false
            }
        } else {
            Log.i?.info(TAG, "插屏间隔时间低于${time}秒")
            return null
        }
    }

    companion object {
        const val TAG = "Interstitial"
        /**
         * Starts at zero, so the first interval check always passes for a non-negative configured
         * time.
         */
        private var lastInterstitialTime: Long = 0L
    }
}
