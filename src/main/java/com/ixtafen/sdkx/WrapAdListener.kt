/*
 * Forwards every AdListener callback unchanged to the wrapped listener. A subclass can override
 * single callbacks while keeping the forwarding by calling super.
 */
package com.ixtafen.sdkx

/**
 * 把每个回调转给被包装的 listener，子类覆写后先调 super 再做自己的事
 */
open class WrapAdListener(private val adListener: AdListener) : AdListener {
    /**
     * Each override returns exactly what the wrapped listener returns, with no added behaviour.
     */
    override fun onAdRequest(ad: Ad) = adListener.onAdRequest(ad)
    override fun onAdLoaded(ad: Ad) = adListener.onAdLoaded(ad)
    override fun onAdFailedToLoad(ad: Ad, e: Exception) = adListener.onAdFailedToLoad(ad, e)
    override fun onAdShown(ad: Ad) = adListener.onAdShown(ad)
    override fun onAdFailedToShow(ad: Ad, e: Exception) = adListener.onAdFailedToShow(ad, e)
    override fun onAdClicked(ad: Ad) = adListener.onAdClicked(ad)
    override fun onAdRewarded(ad: Ad) = adListener.onAdRewarded(ad)
    override fun onAdClosed(ad: Ad) = adListener.onAdClosed(ad)
    override fun onAdRevenue(ad: Ad) = adListener.onAdRevenue(ad)
}
