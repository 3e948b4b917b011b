/*
 * Connects the AdVideo base class to the ads object for rewarded video. The reward and the close
 * report are given only after the ads result callback fires.
 */
package com.ixtafen.ad.sdkx

import android.app.Activity
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdVideo
import com.ixtafen.ad.base.util.Log
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.ads

class SdkXVideoImp(activity: Activity) : AdVideo(activity) {

    override fun showVideoImp() {
        Log.i?.info("请求展示激励")
        ads.showAd(AdType.VIDEO) {
            Log.i?.info("激励", when (it) {
                AdResult.COMPLETE -> "展示完成"
                AdResult.REWARD -> "获得奖励"
                AdResult.FAIL -> "展示失败"
            })
            // Unlike the other formats, only REWARD counts as success here, so a COMPLETE result
            // with no reward reports false.
            val success = it == AdResult.REWARD
            // The reward is granted before the close callback and the listeners run.
            if (success) onAdReward(null)
            closeCallBack?.invoke(success)
            closeCallBack = null
            AdManager.listeners.notifyListeners {
                onAdClose(com.ixtafen.ad.base.AdType.VIDEO, success)
            }
        }
    }

    override fun hasAdImp(): Boolean {
        return ads.hasAd(AdType.VIDEO)
    }

    override fun innerResetVideo(activity: Activity) {
        this.activity = activity
    }

    override fun reloadAd() {
    }

    override fun destroyVideo() {
    }


}
