/*
 * Translates the generic ads callback of the mixcore layer into YiFan platform events for banner,
 * interstitial and video ads. Each call carries a numeric type and a numeric state. onAdsListener
 * maps the type to a name, dispatches on the state, and builds parameters through getParams, which
 * adds the shared "ad_id" from StatePool when one is present. A video close reports "ad_ok" or
 * "ad_cancel" depending on the videoReward flag, which the show, reward and close states set in
 * turn.
 */
package com.ixtafen.proxy.imp

import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.proxy.util.Lib
import com.ixtafen.quantum.mixcore.core.listener.AdsListener
import java.util.HashMap

internal class MixCoreYifanEventImp(private val context: Context) : AdsListener {

    /**
     * Shared by every video ad this instance sees. It is cleared on a video show and after a video
     * close, and set to true by state 3.
     */
    private var videoReward = false

    init {
        Lib.EwEventSDK.require()
    }

    /**
     * Builds a new map on each call, so events never share a parameter map. "ad_id" is left out
     * when StatePool returns null.
     */
    private fun getParams(adType: String, adProvider: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["ad_type"] = adType
        params["ad_provider"] = adProvider
        StatePool.getString("ad_id")?.also {
            params["ad_id"] = it
        }
        return params
    }

    override fun onAdsListener(info: AdsListener.AdsInfo) {
        val adProvider = info.name ?: "unknown"
        // 0 = banner, 1 = interstitial, 2 = video
        val adType = when (info.type) {
            0 -> "banner"
            1 -> "interstitial"
            2 -> "video"
            else -> return
        }

        when (info.state) {
            // shown
            0 -> {
                if (info.type == 2) {
                    videoReward = false
                }
                EwEventSDK.getYiFanPlatform().logEvent(
                    context,
                    "ad_show",
                    getParams(adType, adProvider)
                )
            }
            // closed
            2 -> {
                if (info.type == 2) {
                    // Example for type 2: states 0, 3, 2 log "ad_show" then "ad_ok". States 0, 2
                    // log "ad_show" then "ad_cancel".
                    EwEventSDK.getYiFanPlatform().logEvent(
                        context,
                        if (videoReward) "ad_ok" else "ad_cancel",
                        getParams(adType, adProvider)
                    )
                    videoReward = false
                } else {
                    // Banner and interstitial closes log "ad_ok" with no condition.
                    EwEventSDK.getYiFanPlatform().logEvent(
                        context,
                        "ad_ok",
                        getParams(adType, adProvider)
                    )
                }
                // Banner closes keep the "ad_id" default parameter. Only interstitial and video
                // closes remove it.
                if (info.type == 2 || info.type == 1) {
                    EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(
                        context,
                        "ad_id"
                    )
                }
            }
            // video finished, reward earned
            3 -> {
                videoReward = true
            }
            // clicked
            4 -> {
                EwEventSDK.getYiFanPlatform().logEvent(
                    context,
                    "ad_click",
                    getParams(adType, adProvider)
                )
            }
            else -> return
        }
    }

}
