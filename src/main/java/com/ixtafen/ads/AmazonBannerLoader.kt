/*
 * Requests an Amazon bid for a banner slot sized from MAX's leader or banner format, then hands
 * the result to the BannerAd's current MAX banner and starts its load.
 */
package com.ixtafen.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat

class AmazonBannerLoader(slotId: String, isLeader: Boolean) {

    private val adSize: DTBAdSize = run {
        val adSize = if (isLeader) MaxAdFormat.LEADER else MaxAdFormat.BANNER
        val s = adSize.size
        DTBAdSize(s.getWidth(), s.getHeight(), slotId)
    }

    fun loadBannerAd(bannerAd: BannerAd) {
        val adLoader = DTBAdRequest()
        adLoader.setSizes(adSize)
        adLoader.loadAd(AmazonBannerCallback(bannerAd))
    }

    /**
     * Success and failure both end in loadAd on the current banner, passing the response or error
     * as a local extra parameter. Nothing happens if currentBanner returns null.
     */
    class AmazonBannerCallback(private val bannerAd: BannerAd) : DTBAdCallback {
        override fun onFailure(adError: AdError) {
            bannerAd.currentBanner()?.apply {
                safeRun {
                    setLocalExtraParameter("amazon_ad_error", adError)
                    loadAd()
                }
            }
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            bannerAd.currentBanner()?.apply {
                safeRun {
                    setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    loadAd()
                }
            }
        }
    }
}
