/*
 * Logs TopOn banner shows and clicks to the YiFan platform as "ad_show" and "ad_click". Both build
 * their parameters through getParams. The provider is looked up in TopOnHelper by the ad's network
 * firm id. Lib.EwEventSDK.require() runs at construction.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.anythink.banner.api.ATBannerListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.proxy.util.Lib
import com.ixtafen.proxy.util.TopOnHelper
import java.util.HashMap

internal class TopOnBannerYifanEventImp(private val context: Context) : ATBannerListener {

    init {
        Lib.EwEventSDK.require()
    }

    /**
     * "ad_type" is always "banner". "ad_id" is read from StatePool at call time and left out when
     * StatePool returns null, so a value set there later shows up in later events.
     */
    private fun getParams(adProvider: String): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["ad_type"] = "banner"
        params["ad_provider"] = adProvider
        StatePool.getString("ad_id")?.also {
            params["ad_id"] = it
        }
        return params
    }

    override fun onBannerLoaded() {

    }

    override fun onBannerFailed(error: AdError?) {

    }

    override fun onBannerClicked(atAdInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(
            context,
            "ad_click", getParams(TopOnHelper[atAdInfo?.networkFirmId])
        )
    }

    override fun onBannerShow(atAdInfo: ATAdInfo?) {
        EwEventSDK.getYiFanPlatform().logEvent(
            context,
            "ad_show", getParams(TopOnHelper[atAdInfo?.networkFirmId])
        )
    }

    override fun onBannerClose(atAdInfo: ATAdInfo?) {

    }

    override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {

    }

    override fun onBannerAutoRefreshFail(error: AdError?) {

    }

}
