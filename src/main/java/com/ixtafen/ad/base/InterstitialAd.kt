/*
 * Base class for interstitial ads: it limits gated showing with a cooldown read from remote
 * config, can put up a dialog before the ad, and turns platform callbacks into analytics events
 * and listener calls. Subclasses load and show the real ad and report back through the onAd*
 * methods. A show call keeps its callback in pendingCallback, which onAdCompleted answers with
 * true and onAdFailed with false, then clears. lastAdTime sits in the companion object, so every
 * instance shares one cooldown. After each completion or failure, loadAd runs again, and
 * scheduleRetry spaces out retries after load failures.
 */
package com.ixtafen.ad.base

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.dialog.StateDialogFragment
import com.ixtafen.dialog.SimpleDialogCreator
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.util.MainHandler
import com.ixtafen.ad.base.util.Log
import java.util.concurrent.TimeUnit

/**
 * 插屏广告抽象基类
 * 
 * 负责管理插屏广告的完整生命周期，包括加载、展示、失败重试、质量监测等。
 * 具体广告平台通过继承此类实现。
 * 
 * 核心功能：
 * - 广告加载和重试策略（指数退避）
 * - 展示频率控制（间隔限制）
 * - 广告质量监测和统计
 * - 广告展示前的 Dialog 管理
 * - 广告状态监听回调
 * 
 * @param activity 当前的 FragmentActivity 引用
 */
abstract class InterstitialAd(
    activity: FragmentActivity
) {

    // ===== Dialog 管理 =====
    
    /** 插屏展示前显示的 Dialog */
    private var dialog: StateDialogFragment? = null
    
    /**
     * 设置广告 Dialog
     * 
     * 若旧 Dialog 正在显示，会先将其关闭。
     * 
     * @param dialog 广告 Dialog，null 表示无需 Dialog
     */
    fun setDialog(dialog: StateDialogFragment?) {
        // The old dialog is copied to a local so the posted dismiss closes that instance, even
        // though the field is replaced at once below.
        val dialog0 = this.dialog
        if (dialog0 != null && dialog0.isShowing()) {
            // The dismiss is posted to the main handler, not called directly, so it runs after
            // this method returns. A dialog that is not showing is only dropped.
            MainHandler.postTask { dialog0.dismiss() }
        }
        this.dialog = dialog
    }

    // ===== 展示管理 =====
    
    /** 当前使用的 Activity */
    protected var curActivity: FragmentActivity = activity

    /** 实例创建的时间戳（毫秒） */
    private val createTime = System.currentTimeMillis()

    /**
     * The block passed to addFlagsIfAbsent with flag 4L returns true. The amount is whole seconds
     * from AdManager.initTime to this instance's creation, truncated: for example, 12 500 ms gives
     * 12.
     */
    init {
        // 记录广告请求耗时事件
        AdManager.adState.addFlagsIfAbsent(4L) {
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(
                    curActivity, "ad_counting",
                    mapOf<String, Any?>(
                        "target_key" to "ad_request",
                        "ad_type" to AdType.INTERSTITIAL.value,
                        "amount" to ((createTime - AdManager.initTime) / 1000).toInt()
                    )
                )
            }
            true
        }
    }

    /**
     * Returns true once a show has started or been scheduled, false when no ad is loaded, and null
     * when the cooldown or a negative config value blocks it. With checkInterval false, the
     * cooldown, the dialog and the lastAdTime update are all skipped.
     */
    fun show2(activity: FragmentActivity?, checkInterval: Boolean, callback: ((Boolean) -> Unit)?): Boolean? {
        if (!checkInterval) {
            if (isReady()) {
                Log.i?.info(
                    "Interstitial",
                    "展示插屏"
                )
                showInterstitial(activity, callback)
                return true
            } else {
                Log.i?.info(
                    "Interstitial",
                    "插屏未加载"
                )
            }
            return false
        }
        
        // 从在线配置获取插屏广告间隔参数
        val key = EwConfigSDK.getInt(AdsKeys.interstitialTimeSwitchKey, 30)
        // A negative config value blocks every gated show. When the key is absent, the default is
        // 30 seconds.
        if(key < 0) {
            Log.i?.info(
                "Interstitial",
                "插屏间隔时间低于${key}秒"
            )
            return null
        }
        // 检查距离上次广告的时间间隔
        val interval = System.currentTimeMillis() - lastAdTime
        // The check includes the boundary: with key 30, any call within 30 000 ms of lastAdTime,
        // including exactly 30 000, returns null.
        if (interval <= key * 1000) {
            Log.i?.info(
                "Interstitial",
                "插屏间隔时间低于${key}秒"
            )
            return null
        } else if (isReady()) {
            // lastAdTime is set before the 3-second dialog wait, so a second gated call made
            // during the wait is already refused by the cooldown.
            lastAdTime = System.currentTimeMillis()

            // 创建广告展示前的 Dialog
            val dialog = activity?.let { act ->
                AdSdk.fallbackBuilder?.invoke(act) ?: AdSdk.adBuilder?.invoke(act)?.let { dialog ->
                    // 创建 DialogFragment
                    SimpleDialogCreator.showDialog(
                        dialog,
                        act.supportFragmentManager
                    )
                }
            }
            // A dialog exists only when an activity was given. fallbackBuilder's result is used as
            // is. Otherwise adBuilder's dialog is wrapped by SimpleDialogCreator.showDialog. With
            // no dialog, the ad is shown at once.
            if(dialog != null) {
                // 延迟 3 秒，然后展示插屏并记录 Dialog
                MainHandler.postTaskDelayed({
                    // The ad is shown first, and only then is the dialog stored. setDialog
                    // dismisses any earlier stored dialog that is still showing, and
                    // dismissDialog, 3 seconds later, closes this one.
                    this.showInterstitial(activity, callback)
                    this.setDialog(dialog)
                }, 3000)

                // 延迟 6 秒，关闭 Dialog
                MainHandler.postTaskDelayed({
                    this.dismissDialog()
                }, 6000)
            } else {
                this.showInterstitial(activity, callback)
            }
            Log.i?.info(
                "Interstitial",
                "展示插屏"
            )
            // Returns true as soon as the show is scheduled, before the delayed showInterstitial
            // runs.
            return true
        } else {
            Log.i?.info(
                "Interstitial",
                "插屏未加载"
            )
        }
        return false
    }

    /**
     * Each showInterstitial call overwrites this, so an earlier callback that was never answered
     * is dropped without being invoked.
     */
    protected var pendingCallback: ((Boolean) -> Unit)? = null

    fun showInterstitial(activity: FragmentActivity?, callback: ((Boolean) -> Unit)?) {
        pendingCallback = callback
        // In test mode, the show is recorded first and then a dialog that cannot be cancelled
        // appears. Its key listener consumes every key, so only the close button ends it by
        // calling onAdCompleted. With no activity from the argument or from StatePool, completion
        // is reported at once.
        if (AdManager.testMode) {
            onAdShowed("inner_test")
            val targetActivity = activity ?: (StatePool.get("curActivity") as? FragmentActivity)
            if (targetActivity != null) {
                AlertDialog.Builder(targetActivity)
                    .setTitle("广告")
                    .setMessage("模拟广告流程")
                    .setPositiveButton("关闭") { _, _ ->
                        onAdCompleted("inner_test")
                    }
                    .setCancelable(false)
                    .setOnKeyListener { _, _, _ -> true }
                    .show()
            } else {
                onAdCompleted("inner_test")
            }
        } else {
            showRealAd(activity)
        }
    }

    /**
     * Called only outside test mode. In this class, pendingCallback is answered only by
     * onAdCompleted or onAdFailed.
     */
    protected abstract fun showRealAd(activity: FragmentActivity?)

    abstract fun preload(activity: FragmentActivity)

    /**
     * 关闭广告 Dialog
     * 
     * 广告播放结束或超时时调用，导致 Dialog 消失。
     */
    fun dismissDialog() {
        setDialog(null)
    }


    /**
     * 检查广告是否准备好展示
     * 
     * @return true 表示广告已加载，可以展示；false 表示未加载或正在加载
     */
    fun isReady(): Boolean {
        // Test mode counts as ready whether or not an ad has loaded.
        return AdManager.testMode || isAdLoaded()
    }

    protected abstract fun isAdLoaded(): Boolean

    /**
     * Applies the same gates as show2 without showing anything or touching lastAdTime. It returns
     * null for a negative config value or an active cooldown, and otherwise isReady().
     */
    fun checkAvailability(checkInterval: Boolean): Boolean? {
        if (!checkInterval) {
            val isReady: Boolean = isReady()
            Log.i?.info(
                "Interstitial",
                "插屏" + (if (isReady) "已" else "未") + "加载"
            )
            return isReady
        }
        
        // 从在线配置获取插屏广告间隔参数
        val key = EwConfigSDK.getInt(AdsKeys.interstitialTimeSwitchKey, 30)
        if (key < 0) {
            Log.i?.info(
                "Interstitial",
                "插屏间隔时间低于${key}秒"
            )
            return null
        }
        
        // 检查距离上次广告的时间间隔
        val interval = System.currentTimeMillis() - lastAdTime
        if (interval <= key * 1000) {
            Log.i?.info(
                "Interstitial",
                "插屏间隔时间低于${key}秒"
            )
            return null
        }
        
        val isReady: Boolean = isReady()
        Log.i?.info(
            "Interstitial",
            "插屏" + (if (isReady) "已" else "未") + "加载"
        )
        return isReady
    }

    /**
     * 广告播放完成处理
     * 
     * 更新上次广告时间戳，回调成功并重新加载广告。
     * 
     * @param adProvider 广告提供商标识
     */
    fun onAdCompleted(adProvider: String?) {
        // 记录最后广告时间
        lastAdTime = System.currentTimeMillis()
        // 通知监听器
        AdSdk.eventListener?.onAdClose(adProvider, AdType.INTERSTITIAL)
        
        // 广播关闭事件
        AdManager.listeners.notifyListeners { onAdClose(AdType.INTERSTITIAL, false) }

        // The callback runs after both listener notifications. It is then cleared so that a later
        // completion or failure cannot invoke it again.
        pendingCallback?.invoke(true)
        pendingCallback = null

        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                curActivity, "ad_ok",
                mapOf<String, Any?>(
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )
            // The "ad_id" default event parameter is removed only after ad_ok is logged, and only
            // when analytics is enabled.
            EwEventSDK.getEventPlatform().removeDefaultEventParameters(curActivity, "ad_id")
        }
        // A new ad is requested right after completion, so a later show can find one ready.
        loadAd()
    }

    // === 失败重试相关 ===
    
    /** 加载失败次数计数，用于指数退避算法 */
    private var failCount = 0

    /**
     * 调度广告加载重试
     * 
     * 实现指数退避策略：2 << min(failCount, 6) 秒，最多 128 秒
     * 
     * 过程：
     * 1. 广告加载失败时调用
     * 2. 计算下一次重试延迟时间
     * 3. 延迟后重新加载广告
     */
    fun scheduleRetry() {
        // failCount is incremented before the shift. The first retry waits 2 shl 1 = 4 s, the
        // second 8 s, and from the sixth failure on the shift stops at 6, giving 2 shl 6 = 128 s.
        val retryDelay = TimeUnit.SECONDS.toMillis(2L shl (++failCount).coerceAtMost(6))
        // Each call posts its own delayed loadAd. The counter goes back to zero only in
        // onAdFilled.
        MainHandler.postTaskDelayed({
            loadAd()
        }, retryDelay)
    }

    /**
     * 广告填充成功处理
     * 
     * 过程：
     * 1. 记录广告填充计数事件
     * 2. 通知监听器
     * 3. 重置失败计数
     */
    fun onAdFilled() {
        // 记录广告填充成功事件
        AdManager.adState.addFlagsIfAbsent(8) {
            val now = System.currentTimeMillis()
            // Fill time is measured from this instance's creation, not from the SDK's initTime,
            // and is truncated to whole seconds.
            val timeSpace = ((now - createTime) / 1000).toInt()
            if (AdSdk.isAnalyticsEnabled) {
                EwEventSDK.getEventPlatform().logEvent(
                    curActivity, "ad_counting",
                    mapOf<String, Any?>(
                        "target_key" to "ad_fill",
                        "ad_type" to AdType.INTERSTITIAL.value,
                        "amount" to timeSpace
                    )
                )
            }
            true
        }
        
        // 通知加载监听器
        AdManager.rewardNotifier.notifyListeners { onAdLoadSuccess(AdType.INTERSTITIAL) }
        // 通知广告事件监听器
        AdSdk.eventListener?.onAdLoaded(null, AdType.INTERSTITIAL)
        
        // 重置失败计数
        failCount = 0
    }

    /**
     * 广告请求事件处理
     * 
     * 在广告开始加载时调用。
     */
    fun onAdRequested() {
        AdSdk.eventListener?.onAdRequest(AdType.INTERSTITIAL)
    }

    /**
     * 广告付费事件处理
     * 
     * 在产生收益时调用，上报收益事件。
     * 
     * @param adProvider 广告提供商
     * @param revenue 收益数值
     * @param adCurrency 货币类型
     * @param adUnit 广告单元
     * @param any 广告平台特定的扩展数据
     */
    fun onPaidEvent(adProvider: String, revenue: Double, adCurrency: String, adUnit: String, any: Any?) {
        // The listener also receives the ad unit and the platform-specific data. The analytics
        // event carries only the provider, the revenue and the currency.
        AdSdk.eventListener?.onAdRevenue(AdType.INTERSTITIAL, adProvider, revenue, adCurrency, adUnit, any)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                curActivity, "ad_revenue",
                mapOf<String, Any?>(
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "ad_provider" to adProvider,
                    "revenue" to revenue,
                    "ad_currency" to adCurrency
                )
            )
        }
    }

    /**
     * 广告展示事件处理
     *
     * 在广告真正显示给用户时调用。
     *
     * @param adProvider 广告提供商标识
     */
    fun onAdShowed(adProvider: String?) {
        // A real display restarts the shared cooldown as well, so the interval also counts from
        // when the ad actually appeared.
        lastAdTime = System.currentTimeMillis()
        // interstitialShowCount on AdManager is incremented once for each reported show, test-mode
        // shows included.
        AdManager.interstitialShowCount.value = AdManager.interstitialShowCount.value + 1
        AdSdk.eventListener?.onAdShow(adProvider, AdType.INTERSTITIAL)
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                curActivity, "ad_show",
                mapOf<String, Any?>(
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )
        }
    }

    /**
     * 广告出错处理
     * 
     * 重新加载广告，回调失败并记录失败埋点。
     * 
     * @param adProvider 广告提供商标识
     */
    fun onAdFailed(adProvider: String?) {
        // A reload is requested before the caller hears false, so loading is already under way
        // when the callback runs.
        loadAd()
        pendingCallback?.invoke(false)
        pendingCallback = null
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                curActivity, "ad_error",
                mapOf<String, Any?>(
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )
        }
    }

    /**
     * Click analytics are logged before the listener is told.
     */
    fun onAdClicked(adProvider: String?) {
        if (AdSdk.isAnalyticsEnabled) {
            EwEventSDK.getEventPlatform().logEvent(
                curActivity, "ad_click",
                mapOf<String, Any?>(
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "ad_provider" to (adProvider ?: "unknown")
                )
            )
        }
        AdSdk.eventListener?.onAdClicked(adProvider, AdType.INTERSTITIAL)
    }

    abstract fun onActivityChanged(curActivity: FragmentActivity)

    // ===== 资源管理 =====

    fun updateActivity(curActivity: FragmentActivity) {
        // The field is updated before the subclass hook runs, so the hook and all later analytics
        // calls use the new activity.
        this.curActivity = curActivity
        onActivityChanged(curActivity)
    }

    /**
     * 加载广告（由子类实现）
     * 
     * 各广告平台 SDK 根据实际需求加载广告。
     */
    abstract fun loadAd()

    /**
     * lastAdTime starts at 0, so the first gated check finds a very large interval and passes the
     * cooldown.
     */
    companion object {
        /** 上次广告展示的时间戳，用于频率控制 */
        private var lastAdTime: Long = 0
    }
}
