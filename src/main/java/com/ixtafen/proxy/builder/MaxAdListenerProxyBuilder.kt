/*
 * Wraps a nullable MaxAdListener in a builder that gathers extra ad-event listeners and produces
 * one MaxAdListener that forwards its callbacks to them. Callers chain proxy methods, each
 * registering one listener through BaseBuilder's addListener and returning this. They then call
 * create, whose returned object sends each of the six ad callbacks through notifyListeners with
 * its arguments unchanged.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.ixtafen.proxy.imp.MaxAdListenerYifanEventImp
import com.ixtafen.proxy.imp.MaxInterstitialFirebaseEventImp

class MaxAdListenerProxyBuilder(listener: MaxAdListener?) : BaseBuilder<MaxAdListener>(listener) {

    /**
     * Registers a Firebase event listener built with the given context and returns this so further
     * proxy calls can be chained.
     */
    fun proxyFirebaseEvent(context: Context): MaxAdListenerProxyBuilder {
        addListener(MaxInterstitialFirebaseEventImp(context))
        return this
    }

    /**
     * Same pattern as proxyFirebaseEvent, except adType is handed unchanged to the listener's
     * constructor along with the context.
     */
    fun proxyYifanEvent(context: Context, adType: String): MaxAdListenerProxyBuilder {
        addListener(MaxAdListenerYifanEventImp(context, adType))
        return this
    }

    override fun create(): MaxAdListener {
        // Each override puts its arguments, nulls included, into a block run with a MaxAdListener
        // receiver; onAdLoadFailed carries the ad unit id instead of an ad.
        return object : MaxAdListener {
            override fun onAdClicked(ad: MaxAd?) {
                notifyListeners { onAdClicked(ad) }
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                notifyListeners { onAdDisplayFailed(ad, error) }
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                notifyListeners { onAdDisplayed(ad) }
            }

            override fun onAdHidden(ad: MaxAd?) {
                notifyListeners { onAdHidden(ad) }
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                notifyListeners { onAdLoadFailed(adUnitId, error) }
            }

            override fun onAdLoaded(ad: MaxAd?) {
                notifyListeners { onAdLoaded(ad) }
            }
        }
    }

}
