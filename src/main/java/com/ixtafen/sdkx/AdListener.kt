/*
 * Callbacks for each stage of an ad, from request and load to shown, clicked, rewarded, closed and
 * revenue. Failures also carry an Exception.
 */
package com.ixtafen.sdkx

interface AdListener {
    fun onAdRequest(ad: Ad)
    fun onAdLoaded(ad: Ad)
    fun onAdFailedToLoad(ad: Ad, e: Exception)
    fun onAdShown(ad: Ad)
    fun onAdFailedToShow(ad: Ad, e: Exception)
    fun onAdClicked(ad: Ad)
    fun onAdRewarded(ad: Ad)
    fun onAdClosed(ad: Ad)
    fun onAdRevenue(ad: Ad)
}
