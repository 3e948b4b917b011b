/*
 * Logs TopOn splash show, click and dismiss events to the EwEventSDK platform, as "ad_show",
 * "ad_click" and "ad_ok". The stored context is passed with each event. Every event gets a new map
 * from getParams, which marks ad_type "splash" and reads ad_id from StatePool when the event
 * fires.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper
import java.util.HashMap

class TopOnSplashYifanEventImp(private val context: Context) : ATSplashAdListener {
    init {
        // Runs at construction, before any callback logs through EwEventSDK.
        Lib.EwEventSDK.require()
    }


    private fun getParams(adProvider: String): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["ad_type"] = "splash"
        map["ad_provider"] = adProvider
        // The key is omitted when StatePool has no "ad_id" string.
        StatePool.getString("ad_id")?.let { map["ad_id"] = it }
        return map
    }


    override fun onAdLoaded(isTimeout: Boolean) {

    }

    override fun onNoAdError(adError: AdError?) {

    }

    override fun onAdShow(adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_show", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onAdClick(adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_click", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
        // The splash dismissal is logged as "ad_ok", matching the interstitial close event.
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_ok", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onAdLoadTimeout() {

    }
}
