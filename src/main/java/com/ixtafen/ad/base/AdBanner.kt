/*
 * Base class for a banner ad. Subclasses supply show, hide, reload and destroy, and call the
 * protected callbacks as the network reports load, failure, click and revenue. showBanner and
 * hideBanner set the showing flag, which onAdLoaded reads to decide whether a fill also counts as
 * a show. Each failure schedules reloadAd with a growing delay, and a successful load resets it.
 */
package com.ixtafen.ad.base

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import com.ixtafen.ad.base.util.Log
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MemoryHandler
import java.util.concurrent.TimeUnit

abstract class AdBanner(protected val activity: Activity) {

  /**
   * Set just before showBannerImp and cleared by hideBanner. A load that arrives while it is false
   * is reported only as loaded, not shown.
   */
  private var showing = false
  private var bannerRetryAttempt = 0

  init {
    // The request event uses flag 1 on the shared AdManager.adState, and onAdLoaded uses flag 2.
    // Amount is whole seconds from AdManager.initTime to startLoadTime, so 5,500 ms gives 5.
    AdManager.adState.addFlagsIfAbsent(1L) {
      if (AdCreator.enableYifan) EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_counting", mapOf("target_key" to "ad_request", "ad_type" to AdType.BANNER.value, "amount" to ((startLoadTime - AdManager.initTime) / 1000).toInt()))
      true
    }
  }

  protected abstract fun hideBannerImp(container: ViewGroup?)
  protected abstract fun showBannerImp(container: ViewGroup?, gravity: Int)
  abstract fun destroyBanner()

  fun showBanner(container: ViewGroup? = null, gravity: Int = Gravity.BOTTOM) {
    if (AdCreator.noAdCallback()) {
      Log.i?.info(TAG, "请求展示banner", "无广告用户，不展示")
      return
    }
    // The remote switch defaults to true, so banners show when the key is missing. The no-ad check
    // above takes priority over it.
    if (EwConfigSDK.getBoolean(AdsKeys.bannerSwitchKey, true)) {
      Log.i?.info(TAG, "请求展示banner", "加载展示中...")
      showing = true
      showBannerImp(container, gravity)
    } else {
      Log.i?.info(TAG, "请求展示banner", "在线参数[${AdsKeys.bannerSwitchKey}]关闭Banner")
    }
  }

  fun hideBanner(container: ViewGroup? = null) {
    showing = false
    hideBannerImp(container)
  }

  abstract fun reloadAd()

  protected fun onAdLoaded(adProvider: String?) {
    AdManager.adState.addFlagsIfAbsent(2L) {
      val amount = ((System.currentTimeMillis() - startLoadTime)/1000).toInt()
      if (AdCreator.enableYifan) EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_counting", mapOf("target_key" to "ad_fill", "ad_type" to AdType.BANNER.value, "amount" to amount))
      true
    }
    AdCreator.eventlistener?.onAdLoaded(adProvider, AdType.BANNER)
    if (showing) {
      AdManager.bannerShowCount.value++
      AdCreator.eventlistener?.onAdShow(adProvider, AdType.BANNER)
      if (AdCreator.enableYifan) EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_show", mapOf("ad_type" to AdType.BANNER.value, "ad_provider" to (adProvider ?: "unknown")))
    }
    // Resetting here makes the next failure wait the shortest delay again.
    bannerRetryAttempt = 0
  }

  protected fun onAdShow(adProvider: String?) {
  }

  /** 广告加载失败 */
  protected fun onAdLoadFailed(adProvider: String?) {
    // 按失败次数指数退避后重新加载，最多等待 2<<6 秒
    bannerRetryAttempt++
    val retryDelay = TimeUnit.SECONDS.toMillis(2L shl bannerRetryAttempt.coerceAtMost(6))
    // Attempt 1 waits 2 shl 1 = 4 s and attempt 3 waits 16 s. Attempt 6 or later stays at 128 s.
    MemoryHandler.postDelayed({ reloadAd() }, retryDelay)
    if (AdCreator.enableYifan) EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_error", mapOf("ad_type" to AdType.BANNER.value, "ad_provider" to (adProvider ?: "unknown")))
  }

  /** 广告点击回调 */
  protected fun onAdClicked(adProvider: String?) {
    if (AdCreator.enableYifan) EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_click", mapOf("ad_type" to AdType.BANNER.value, "ad_provider" to (adProvider ?: "unknown")))
    AdCreator.eventlistener?.onAdClicked(adProvider, AdType.BANNER)
  }

  /** 广告收入回调 */
  protected fun onAdRevenue(adProvider: String, adValue: Double, adCurrency: String, adUnit: String, rawData: Any?) {
    AdCreator.eventlistener?.onAdRevenue(AdType.BANNER, adProvider, adValue, adCurrency, adUnit, rawData)
    if (AdCreator.enableYifan) EwEventSDK.getYiFanPlatform().logEvent(activity, "ad_revenue", mapOf("ad_type" to AdType.BANNER.value, "ad_provider" to adProvider, "revenue" to adValue, "ad_currency" to adCurrency))
  }

  companion object {
    /**
     * Captured once when the companion initializes and shared by every banner. Fill times are
     * therefore measured from that moment, not from each load.
     */
    internal val startLoadTime = System.currentTimeMillis()
    const val TAG = "Banner"
  }
}
