/*
 * Connects the AdInterstitial base class to the ads object for interstitial ads. Availability
 * comes from ads.hasAd. show passes a result callback that turns the outcome into a success flag
 * and reports it first to closeCallBack and then to the AdManager listeners.
 */
package com.ixtafen.ad.sdkx

import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdInterstitial
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.util.Log
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.ads

class SdkXInterstitialImp(activity: FragmentActivity) : AdInterstitial(activity) {

    override fun hasAdImp(): Boolean {
        return ads.hasAd(AdType.INTERSTITIAL)
    }

    override fun show(activity: FragmentActivity?) {
        Log.i?.info("请求展示插屏")
        ads.showAd(AdType.INTERSTITIAL) {
            Log.i?.info("插屏", when (it) {
                AdResult.COMPLETE -> "展示完成"
                AdResult.REWARD -> "获得奖励"
                AdResult.FAIL -> "展示失败"
            })
            // Only COMPLETE counts as success; REWARD and FAIL both report false.
            val success = it == AdResult.COMPLETE
            closeCallBack?.invoke(success)
            // Cleared after the call, so a later result cannot run the same callback again.
            closeCallBack = null
            AdManager.listeners.notifyListeners {
                onAdClose(com.ixtafen.ad.base.AdType.INTERSTITIAL, success)
            }
        }
    }

    override fun destroyInterstitial(activity: FragmentActivity?) {

    }

    override fun innerResetInterstitial(activity: FragmentActivity) {

    }

    override fun reloadAd() {
    }


}
