/*
 * Callbacks for ad lifecycle events; every method has an empty default body, so an implementer
 * overrides only the events it needs.
 */
package com.ixtafen.ad.base.listener

import com.ixtafen.ad.base.AdType

interface AdEventListener {
    fun onAdRequest(adType: AdType) {
    }

    fun onAdShow(adProvider: String?, adType: AdType) {
    }

    fun onAdLoaded(adProvider: String?, adType: AdType) {
    }

    fun onAdClicked(adProvider: String?, adType: AdType) {
    }

    fun onAdReward(adProvider: String?, adType: AdType) {
    }

    fun onAdClose(adProvider: String?, adType: AdType) {
    }

    /**
     * Revenue report with value, currency and ad unit; rawData carries the provider's own payload
     * untyped.
     */
    fun onAdRevenue(
        adType: AdType,
        adProvider: String,
        adValue: Double,
        adCurrency: String,
        adUnit: String,
        rawData: Any?
    ) {
    }
}
