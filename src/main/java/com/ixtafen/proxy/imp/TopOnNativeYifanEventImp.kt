/*
 * Logs TopOn native impressions as "ad_show" and clicks as "ad_click" to the EwEventSDK platform,
 * using the stored context. The parameter map comes from getParams, which sets ad_type to
 * "native". This listener logs no "ad_ok" event.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper
import java.util.HashMap

class TopOnNativeYifanEventImp(private val context: Context) : ATNativeEventListener {
    init {
        // Runs when the listener is built, before any EwEventSDK call.
        Lib.EwEventSDK.require()
    }


    private fun getParams(adProvider: String): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["ad_type"] = "native"
        map["ad_provider"] = adProvider
        // ad_id is included only when StatePool returns a non-null string at event time.
        StatePool.getString("ad_id")?.let { map["ad_id"] = it }
        return map
    }


    override fun onAdImpressed(adView: ATNativeAdView?, adInfo: ATAdInfo?) {
        // An impression counts as "ad_show" here.
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_show", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onAdClicked(adView: ATNativeAdView?, adInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_click", getParams(TopOnHelper[adInfo?.networkFirmId]))
    }

    override fun onAdVideoStart(adView: ATNativeAdView?) {

    }

    override fun onAdVideoEnd(adView: ATNativeAdView?) {

    }

    override fun onAdVideoProgress(adView: ATNativeAdView?, progress: Int) {

    }
}
