/*
 * Base class for an ad platform. It holds the interstitial, video, splash and banner objects that
 * a subclass creates, and it defers banner display until the SDK is ready. A showBanner call made
 * before initActivity succeeds stores the container and gravity. initActivity replays that request
 * once initActivityImp returns true and then runs initializedCallBack. The nested Builder writes
 * into companion fields that AdBanner reads for the listener, event logging and the no-ad check.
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
import com.ixtafen.ad.base.util.Log
import com.ixtafen.dialog.StateDialogFragment

abstract class AdCreator {

  @Retention(AnnotationRetention.RUNTIME)
  annotation class AdPlatform

  protected var adInterstitial: AdInterstitial? = null

  /**
   * getInterstitial reads this map and returns null for any key that is not present.
   */
  protected var adInterstitialMap = HashMap<String, AdInterstitial>()

  protected var adVideo: AdVideo? = null

  protected var adSplash: AdSplash? = null

  protected var adBanner: AdBanner? = null

  private var inited = false

  var initializedCallBack: (() -> Unit)? = null

  /**
   * Holds only the latest request made before initialization. A later showBanner overwrites it,
   * and hideBanner with the same container clears it.
   */
  private var bannerContainer: ViewGroup? = null

  private var bannerGravity: Int = Gravity.BOTTOM

  val interstitial: AdInterstitial?
    get() = adInterstitial

  fun getInterstitial(key: String): AdInterstitial? {
    return adInterstitialMap[key]
  }

  val splash: AdSplash?
    get() = adSplash

  val video: AdVideo?
    get() = adVideo

  @AdPlatform
  internal abstract fun adPlatform(): Int

  abstract fun onCreate(application: Application)

  abstract fun updateInterstitialMap(activity: FragmentActivity,map :Map<String, String>)

  abstract fun buildNativeInstance(activity: FragmentActivity, vararg extra: Any): AdNative?

  abstract fun buildBannerInstance(activity: FragmentActivity, rootView: ViewGroup): AdBanner?

  abstract fun getBannerHeight(context: Context): Int

  fun destroyBanner() {
    adBanner?.destroyBanner()
  }

  fun hideBanner(container: ViewGroup) {
    // This is an identity comparison, so only that exact pending container is dropped. It will
    // then not be shown once initialization finishes.
    if (bannerContainer === container) bannerContainer = null
    adBanner?.hideBanner(container)
  }

  protected abstract fun initActivityImp(activity: AppCompatActivity): Boolean

  abstract fun isInitialized(context: Context): Boolean

  open fun isAvailable(context: Context): Boolean = false

  fun initActivity(activity: AppCompatActivity) {
    // On failure nothing changes: the pending banner stays stored and initializedCallBack does not
    // run.
    if (!initActivityImp(activity)) return
    inited = true
    bannerContainer?.let {
      // 如果有showBanner开启展示banner
      adBanner?.showBanner(it, bannerGravity)
      // Cleared so that a repeated initActivity does not show the same banner again.
      bannerContainer = null
    }
    initializedCallBack?.invoke()
  }

  fun showBanner(container: ViewGroup, gravity: Int = Gravity.BOTTOM) {
    if (inited) {
      // 广告sdk已完成初始化
      adBanner?.showBanner(container, gravity)
    } else {
      // 广告sdk未完成初始化
      Log.i?.info(AdBanner.TAG, "等待广告sdk完成初始化")
      bannerContainer = container
      bannerGravity = gravity
    }

    // Checked whether or not the SDK is initialized. The calls above do nothing when adBanner is
    // null.
    if (adBanner == null) {
      Log.i?.info(AdBanner.TAG, "Banner对象未实例化")
    }
  }

  /**
   * Each setter writes a companion field, so the values apply to all creators and banners and the
   * last call wins.
   */
  abstract class Builder {
    fun setInterstitialDialogBuilder(builder: (Context) -> Dialog): Builder {
      interstitialDialogCallback = builder
      return this
    }

    fun setInterstitialDialogBuilder2(builder: (Context) -> StateDialogFragment): Builder {
      interstitialDialogCallback2 = builder
      return this
    }

    fun enableYifanEvent(): Builder {
      enableYifan = true
      return this
    }

    fun checkNoAdCallback(callback: () -> Boolean): Builder {
      noAdCallback = callback
      return this
    }

    fun setAdListener(listener: AdEventListener): Builder {
      eventlistener = listener
      return this
    }

    abstract fun create(): AdCreator
  }

  companion object {
    internal var eventlistener: AdEventListener? = null
    internal var interstitialDialogCallback: ((Context) -> Dialog)? = null
    internal var interstitialDialogCallback2: ((Context) -> StateDialogFragment)? = null
    internal var enableYifan = false
    /**
     * Defaults to false, so ads are shown unless a supplied callback reports a no-ad user.
     */
    internal var noAdCallback: () -> Boolean = { false }
  }
}
