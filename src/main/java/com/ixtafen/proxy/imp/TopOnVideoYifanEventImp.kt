/*
 * Turns rewarded-video callbacks into YiFan platform events sent through EwEventSDK: play start
 * becomes ad_show, play failure ad_error, click ad_click, and close either ad_ok or ad_cancel. All
 * four events carry a parameter map from getParams, naming the ad network by passing the
 * callback's networkFirmId through TopOnHelper. The reward flag links the callbacks: play start
 * clears it, onReward sets it, and close reads it to pick the event before clearing it.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper

class TopOnVideoYifanEventImp(private val context: Context) : ATRewardVideoListener {
    /**
     * Set only by onReward between play start and close, so it tells close whether this showing
     * earned its reward.
     */
    private var reward = false

    init {
        Lib.EwEventSDK.require()
    }

    private fun getParams(adProvider: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["ad_type"] = "video"
        map["ad_provider"] = adProvider
        // ad_id is added only when StatePool holds a string for it; otherwise the map has just the
        // two fixed entries.
        StatePool.getString("ad_id")?.let { map["ad_id"] = it }
        return map
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdFailed(adError: AdError?) {

    }

    override fun onReward(adInfo: ATAdInfo?) {
        reward = true
    }

    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
        reward = false
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_show", getParams(TopOnHelper.get(adInfo?.networkFirmId)))
    }

    override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
    }

    override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_error", getParams(TopOnHelper.get(adInfo?.networkFirmId)))
    }

    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
        // If onReward fired before closing, ad_ok is sent; if it did not, ad_cancel is sent.
        EwEventSDK.getYiFanPlatform().logEvent(context, if (reward) "ad_ok" else "ad_cancel", getParams(TopOnHelper.get(adInfo?.networkFirmId)))
        reward = false
    }

    override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_click", getParams(TopOnHelper.get(adInfo?.networkFirmId)))
    }

}
