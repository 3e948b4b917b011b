/*
 * Sends an Adjust event with the given token when a TopOn rewarded video starts playing or is
 * clicked. The load, failure, end, close and reward callbacks do nothing. Each report calls
 * EwProxyInnerSupport.appendSdk2sdkYifan() first, then sets ad_adtype to "video", the placement id
 * or "unknown", ad_adnet, an ad_event code and a seconds timestamp.
 */
package com.ixtafen.proxy.imp

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper

/**
 * 实现 [ATRewardVideoListener] 接口，用于在视频对象中追踪Adjust广告LTV
 * @param eventToken Adjust事件Token
 */
class TopOnVideoTrackAdjustAdLtvImp(private val eventToken: String) : ATRewardVideoListener{
    init {
        // Called at construction, so the Lib.Adjust check runs before any event is built.
        Lib.Adjust.require()
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdFailed(adError: AdError?) {

    }

    /**
     * Play start, not a separate show callback, is what counts as the impression here.
     */
    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "video")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        // Coded "1" like a show in the other listeners; a click is "2".
        event.addCallbackParameter("ad_event", "1")
        // Integer division by 1000 drops the milliseconds: 1234567890123 ms gives "1234567890".
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {

    }

    /**
     * The click is reported with the same parameters as play start, except for ad_event "2".
     */
    override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "video")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        event.addCallbackParameter("ad_event", "2")
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    /**
     * Granting the reward sends no Adjust event.
     */
    override fun onReward(adInfo: ATAdInfo?) {

    }
}
