/*
 * Base for splash ad implementations: subclasses load the ad, answer hasAdImp, display it in
 * showSplashImp and report back through the internal onAd* hooks. show stores a one-shot close
 * callback; onAdClose completes it with true and onAdShowFailed with false, and both then call
 * reloadAd to prepare the next ad. Load failures reload with a doubling delay. In
 * AdManager.testMode any ad counts as available, and a blocking dialog replaces the real display.
 */
package com.ixtafen.ad.base

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.util.MemoryHandler
import java.util.concurrent.TimeUnit

abstract class AdSplash(
    protected var context: Context
) {

    /**
     * Set only by show and cleared after its first call, so a later close or show failure does not
     * invoke it again.
     */
    protected var closeCallBack:((Boolean)->Unit)? = null

    companion object {
        const val TAG = "Splash"
    }

    private val startLoadTime = System.currentTimeMillis()

    init {
        // Flag 256 marks the splash request and 512 the fill; amount is whole seconds from
        // AdManager.initTime to construction.
        AdManager.adState.addFlagsIfAbsent(256L) {
            if (AdCreator.enableYifan)
                EwEventSDK.getYiFanPlatform().logEvent(this.context, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.SPLASH.value,
                    "amount" to ((startLoadTime - AdManager.initTime) / 1000).toInt()
                ))
            true
        }
    }

    private var splashRetryAttempt = 0

    protected abstract fun hasAdImp():Boolean

    fun hasAd():Boolean{
        // Test mode reports an ad even when none is loaded, which lets show reach its dialog path.
        if (AdManager.testMode){
            return true
        }
        return hasAdImp()
    }

    internal fun onAdShow(ad : String?){
        AdManager.splashShowCount.apply { value++ }
        AdCreator.eventlistener?.onAdShow(ad,AdType.SPLASH)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_show", mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (ad ?: "unknown")
                )
            )
        }
    }

    internal fun onAdClicked(ad : String?){
        AdCreator.eventlistener?.onAdClicked(ad,AdType.SPLASH)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_click", mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (ad ?: "unknown")
                )
            )
        }
    }

    internal fun onAdClose(ad : String?){
        // The callback receives true on close and is cleared right after, so it fires once.
        closeCallBack?.invoke(true)
        closeCallBack = null
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_ok", mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (ad ?: "unknown")
                )
            )
            // Later events no longer carry the default ad_id parameter once the splash has closed.
            EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(context, "ad_id")
        }
        AdCreator.eventlistener?.onAdClose(ad,AdType.SPLASH)
        reloadAd()
    }


    internal fun onAdShowFailed(ad : String?){
        // The reload is requested before logging and before the callback receives false.
        reloadAd()
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_error", mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to (ad ?: "unknown")
                )
            )
        }
        closeCallBack?.invoke(false)
        closeCallBack = null
    }

    internal fun onAdRevenue(adProvider: String, value: Double, adCurrency: String, adUnit: String, ext: Any?) {
        AdCreator.eventlistener?.onAdRevenue(AdType.SPLASH, adProvider, value, adCurrency,adUnit,ext)
        if (AdCreator.enableYifan) {
            EwEventSDK.getYiFanPlatform().logEvent(
                context, "ad_revenue", mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to adProvider,
                    "revenue" to value,
                    "ad_currency" to adCurrency
                )
            )
        }
    }


    protected fun onAdLoadFailed(){
        // The backoff matches the native ad: 4 s after the first failure, doubling to 128 s from
        // the sixth failure on, until onAdLoaded resets the count.
        val attempt = ++splashRetryAttempt
        // 每次失败延迟翻倍，从4秒开始，移位上限为6，最高128秒
        val power = attempt.coerceAtMost(6)
        val delay = TimeUnit.SECONDS.toMillis(2L shl power) // 4, 8, 16, ..., 128

        MemoryHandler.postDelayed({
            reloadAd()
        },delay)

    }

    internal fun onAdLoaded(){
        AdManager.adState.addFlagsIfAbsent(512L) {
            val t = ((System.currentTimeMillis() - startLoadTime) / 1000).toInt()
            if (AdCreator.enableYifan)
                EwEventSDK.getYiFanPlatform().logEvent(context, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.SPLASH.value,
                    "amount" to t
                ))
            true
        }
        AdCreator.eventlistener?.onAdLoaded(null,AdType.SPLASH)
        splashRetryAttempt = 0
    }

    abstract fun reloadAd()

    abstract fun showSplashImp()

    /**
     * return 启广能否播出
     */
    fun show(closeCallBack: ((Boolean)->Unit)?):Boolean{
        // Returns false without storing the callback, so the callback is never invoked for an ad
        // that was not shown.
        if (!hasAd()){
            return false
        }
        this.closeCallBack = closeCallBack

        if (AdManager.testMode){
            onAdShow("inner_test")
            // The dialog cannot be cancelled, and its key listener consumes every key, so only the
            // close button ends it by calling onAdClose.
            val curA = StatePool.get("curActivity")
            if (curA is FragmentActivity) {
                AlertDialog.Builder(curA)
                    .setTitle("广告")
                    .setMessage("模拟广告流程")
                    .setPositiveButton("关闭") { _, _ -> onAdClose("inner_test")}
                    .setCancelable(false)
                    .setOnKeyListener { _, _, _ -> true }
                    .show()
            } else {
                // Without a FragmentActivity the simulated ad closes at once, and the callback
                // still gets true.
                onAdClose("inner_test")
            }
        }else{
            showSplashImp()
        }
        // True means the display was started, not finished; the outcome arrives later through the
        // callback.
        return true
    }

    abstract fun destroySplash()

}
