/*
 * Logs TopOn interstitial show, click and close events to the platform returned by
 * EwEventSDK.getYiFanPlatform(), as "ad_show", "ad_click" and "ad_ok", using the stored context.
 * Each callback builds its parameters through getParams. getParams reads "ad_id" from StatePool
 * when the event fires, not when the listener is created.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper
import java.util.HashMap

class TopOnInterstitialYifanEventImp(private val context: Context) : ATInterstitialListener {
    init {
        // Called at construction, before any callback uses EwEventSDK.
        Lib.EwEventSDK.require()
    }


    /**
     * Builds a new map on each call. If StatePool has no "ad_id", that key is left out instead of
     * being set to an empty value.
     */
    private fun getParams(adProvider: String): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["ad_type"] = "interstitial"
        map["ad_provider"] = adProvider
        StatePool.getString("ad_id")?.let { map["ad_id"] = it }
        return map
    }


    override fun onInterstitialAdLoaded() {

    }

    override fun onInterstitialAdLoadFail(adError: AdError?) {

    }

    override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_click", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_show", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {

    }

    override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {

    }

    override fun onInterstitialAdVideoError(adError: AdError?) {

    }

    override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
        // Closing the interstitial is reported as "ad_ok".
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_ok", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }
}
