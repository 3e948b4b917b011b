/*
 * Sends an Adjust event with the given token when TopOn reports a native ad impressed or clicked;
 * the three video callbacks do nothing. Each report calls EwProxyInnerSupport.appendSdk2sdkYifan()
 * first. It then adds ad_pid, ad_adtype "native", ad_adnet, an ad_event code and a timestamp in
 * seconds before calling Adjust.trackEvent.
 */
package com.ixtafen.proxy.imp

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper

/**
 * 实现 [ATNativeEventListener] 接口，用于在原生对象中追踪Adjust广告LTV
 * @param eventToken Adjust事件Token
 */
class TopOnNativeTrackAdjustAdLtvImp(private val eventToken: String): ATNativeEventListener {
    init {
        // Called at construction, so the Lib.Adjust check runs before any event is built.
        Lib.Adjust.require()
    }

    override fun onAdImpressed(adView: ATNativeAdView?, adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        // Uses "unknown" when adInfo or its networkPlacementId is null.
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "native")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        // An impression is coded "1" and a click, in onAdClicked, "2".
        event.addCallbackParameter("ad_event", "1")
        // Milliseconds divided by 1000 with integer division, so 1234567890999 ms gives
        // "1234567890".
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    override fun onAdClicked(adView: ATNativeAdView?, adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "native")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        event.addCallbackParameter("ad_event", "2")
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    override fun onAdVideoStart(adView: ATNativeAdView?) {

    }

    override fun onAdVideoEnd(adView: ATNativeAdView?) {

    }

    override fun onAdVideoProgress(adView: ATNativeAdView?, progress: Int) {

    }
}
