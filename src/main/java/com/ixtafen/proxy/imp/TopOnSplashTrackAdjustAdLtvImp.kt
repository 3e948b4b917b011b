/*
 * Sends an Adjust event with the given token when a TopOn splash ad is shown or clicked. Load,
 * error, dismiss and timeout callbacks do nothing. Each report calls
 * EwProxyInnerSupport.appendSdk2sdkYifan() first, then sets ad_adtype to "splash", the placement
 * id or "unknown", ad_adnet, an ad_event code and a seconds timestamp.
 */
package com.ixtafen.proxy.imp

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper

/**
 * 实现 [ATSplashAdListener] 接口，用于在开屏对象中追踪Adjust广告LTV
 * @param eventToken Adjust事件Token
 */
class TopOnSplashTrackAdjustAdLtvImp(private val eventToken: String) : ATSplashAdListener{
    init {
        // Called at construction, so the Lib.Adjust check runs before the callbacks below.
        Lib.Adjust.require()
    }

    override fun onAdLoaded(p0: Boolean) {

    }

    override fun onNoAdError(p0: AdError?) {

    }

    override fun onAdShow(adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "splash")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        // A show is coded "1"; onAdClick sends "2".
        event.addCallbackParameter("ad_event", "1")
        // Whole seconds from integer division: 1234567890500 ms becomes "1234567890".
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    override fun onAdClick(adInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        val event = AdjustEvent(eventToken)
        event.addCallbackParameter("ad_pid", adInfo?.networkPlacementId ?: "unknown")
        event.addCallbackParameter("ad_adtype", "splash")
        event.addCallbackParameter("ad_adnet", TopOnHelper[adInfo?.networkFirmId])
        event.addCallbackParameter("ad_event", "2")
        event.addCallbackParameter("ad_date", (System.currentTimeMillis()/1000).toString())
        Adjust.trackEvent(event)
    }

    /**
     * Dismissal sends nothing to Adjust, although TopOnSplashYifanEventImp logs it as "ad_ok".
     */
    override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {

    }

    override fun onAdLoadTimeout() {

    }
}
