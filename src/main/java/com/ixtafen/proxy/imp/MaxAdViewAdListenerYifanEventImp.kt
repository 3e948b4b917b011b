/*
 * Logs banner events to the YiFan platform through EwEventSDK, always with ad_type "banner". A
 * show is counted when the banner loads, not when it is displayed, and only while the isShowing
 * callback says the banner is visible.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.ixtafen.event.EwEventSDK

/**
 * isShowing is called again on every load, so its answer is taken at load time.
 */
class MaxAdViewAdListenerYifanEventImp(
    private val context: Context,
    private val isShowing: () -> Boolean
) : MaxAdViewAdListener {

    /**
     * Each load while isShowing() is true logs one ad_show, so a second load while visible logs a
     * second show; a load while hidden logs nothing.
     */
    override fun onAdLoaded(ad: MaxAd?) {
        if (isShowing()) {
            EwEventSDK.getYiFanPlatform().logEvent(context, "ad_show", mapOf(
                "ad_type" to "banner",
                "ad_provider" to (ad?.networkName ?: "unknown")
            ))
        }
    }

    override fun onAdDisplayed(ad: MaxAd?) {
    }

    override fun onAdHidden(ad: MaxAd?) {
    }

    /**
     * Clicks are logged whatever isShowing() returns.
     */
    override fun onAdClicked(ad: MaxAd?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_click", mapOf(
            "ad_type" to "banner",
            "ad_provider" to (ad?.networkName ?: "unknown")
        ))
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    }

    /**
     * Display failures are logged whatever isShowing() returns; load failures are not logged.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_error", mapOf(
            "ad_type" to "banner",
            "ad_provider" to (ad?.networkName ?: "unknown")
        ))
    }

    override fun onAdExpanded(ad: MaxAd?) {
    }

    override fun onAdCollapsed(ad: MaxAd?) {
    }
}
