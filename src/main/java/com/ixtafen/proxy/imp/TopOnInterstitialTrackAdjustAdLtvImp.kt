/*
 * Sends an Adjust event with the constructor's event token each time TopOn reports an interstitial
 * shown or clicked, and ignores every other callback. Both reporting callbacks call
 * EwProxyInnerSupport.appendSdk2sdkYifan() first. They then attach the same five callback
 * parameters, which differ only in the ad_event code, and pass the event to Adjust.trackEvent.
 */
package com.ixtafen.proxy.imp

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialListener
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper

/**
 * 实现 [ATInterstitialListener] 接口，用于在插页对象中追踪Adjust广告LTV
 * @param eventToken Adjust事件Token
 */
class TopOnInterstitialTrackAdjustAdLtvImp(private val eventToken: String) : ATInterstitialListener{
    /**
     * Runs at construction, so whatever Lib.Adjust.require() checks happens before any callback
     * reaches the Adjust calls below.
     */
    init {
        Lib.Adjust.require()
    }

    override fun onInterstitialAdLoaded() {

    }

    override fun onInterstitialAdLoadFail(adError: AdError?) {

    }

    override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        // Falls back to "unknown" when adInfo or its networkPlacementId is null, so this parameter
        // is always sent.
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "interstitial")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        // A click is coded "2"; onInterstitialAdShow sends "1" for a show.
        event.addCallbackParameter("ad_event", "2")
        // Whole seconds since the epoch, from integer division: 1234567890123 ms becomes
        // "1234567890".
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "interstitial")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        event.addCallbackParameter("ad_event", "1")
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {

    }

    override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {

    }

    override fun onInterstitialAdVideoError(adError: AdError?) {

    }

    override fun onInterstitialAdClose(adInfo: ATAdInfo?) {

    }
}
