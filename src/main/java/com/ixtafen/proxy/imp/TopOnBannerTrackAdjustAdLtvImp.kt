/*
 * Sends an Adjust event for each TopOn banner show and click, using the event token given at
 * construction. Both handlers first call appendSdk2sdkYifan. They then build a fresh AdjustEvent
 * with callback parameters for placement, ad type, network and time, and track it. The only
 * difference between the two is "ad_event": "1" for a show and "2" for a click.
 * Lib.Adjust.require() runs in the constructor, before any callback.
 */
package com.ixtafen.proxy.imp

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.banner.api.ATBannerListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ixtafen.proxy.util.EwProxyInnerSupport
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper

internal class TopOnBannerTrackAdjustAdLtvImp(private val eventToken: String) : ATBannerListener {

    init {
        Lib.Adjust.require()
    }

    override fun onBannerLoaded() {

    }

    override fun onBannerFailed(error: AdError?) {

    }

    override fun onBannerClicked(atAdInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        AdjustEvent(eventToken).apply {
            // "ad_pid" falls back to "unknown" when the ad info or its placement id is null.
            addCallbackParameter("ad_pid", atAdInfo?.networkPlacementId ?: "unknown")
            addCallbackParameter("ad_adtype", "banner")
            addCallbackParameter("ad_adnet", TopOnHelper[atAdInfo?.networkFirmId])
            addCallbackParameter("ad_event", "2")
            // Seconds since the Unix epoch, by integer division: 12345678 ms becomes "12345".
            addCallbackParameter("ad_date", (System.currentTimeMillis() / 1000).toString())
            Adjust.trackEvent(this)
        }
    }

    override fun onBannerShow(atAdInfo: ATAdInfo?) {
        EwProxyInnerSupport.appendSdk2sdkYifan()
        AdjustEvent(eventToken).apply {
            addCallbackParameter("ad_pid", atAdInfo?.networkPlacementId ?: "unknown")
            addCallbackParameter("ad_adtype", "banner")
            addCallbackParameter("ad_adnet", TopOnHelper[atAdInfo?.networkFirmId])
            addCallbackParameter("ad_event", "1")
            addCallbackParameter("ad_date", (System.currentTimeMillis() / 1000).toString())
            Adjust.trackEvent(this)
        }
    }

    override fun onBannerClose(atAdInfo: ATAdInfo?) {

    }

    override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {

    }

    override fun onBannerAutoRefreshFail(error: AdError?) {

    }

}
