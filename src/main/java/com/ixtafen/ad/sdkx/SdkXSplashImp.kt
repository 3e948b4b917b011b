/*
 * Connects the AdSplash base class to the ads object for splash ads. Each show result becomes a
 * success flag, which goes first to closeCallBack and then to the AdManager listeners.
 */
package com.ixtafen.ad.sdkx

import android.content.Context
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdSplash
import com.ixtafen.ad.base.util.Log
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.ads

class SdkXSplashImp(context: Context) : AdSplash(context) {

    override fun showSplashImp() {
        Log.i?.info("请求展示开屏")
        ads.showAd(AdType.SPLASH) {
            Log.i?.info("开屏", when (it) {
                AdResult.COMPLETE -> "展示完成"
                AdResult.REWARD -> "获得奖励"
                AdResult.FAIL -> "展示失败"
            })
            // Only COMPLETE is success; REWARD and FAIL both report false.
            val success = it == AdResult.COMPLETE
            closeCallBack?.invoke(success)
            // Dropped after one use, so the callback runs at most once per show.
            closeCallBack = null
            AdManager.listeners.notifyListeners {
                onAdClose(com.ixtafen.ad.base.AdType.SPLASH, success)
            }
        }
    }

    override fun hasAdImp(): Boolean {
        return ads.hasAd(AdType.SPLASH)
    }

    override fun reloadAd() {
    }

    override fun destroySplash() {
    }


}
