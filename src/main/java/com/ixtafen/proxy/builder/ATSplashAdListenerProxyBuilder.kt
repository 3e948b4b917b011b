/*
 * Builds a single AnyThink splash-ad listener that fans SDK callbacks out to a caller's optional
 * listener plus tracking listeners. The caller creates the builder with its own listener, chains
 * proxyAdjustAdLtv or proxyYifanEvent to add listeners through BaseBuilder, then calls create.
 * That method returns a listener whose every method hands the identical call to notifyListeners.
 */
package com.ixtafen.proxy.builder

import android.content.Context

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.ixtafen.proxy.imp.TopOnSplashTrackAdjustAdLtvImp
import com.ixtafen.proxy.imp.TopOnSplashYifanEventImp

class ATSplashAdListenerProxyBuilder : BaseBuilder<ATSplashAdListener> {

    constructor(listener: ATSplashAdListener?)
            : super(listener)

    /**
     * Adds a TopOnSplashTrackAdjustAdLtvImp for the token and returns this builder for chaining.
     */
    fun proxyAdjustAdLtv(adjustLtvToken: String): ATSplashAdListenerProxyBuilder {
        addListener(TopOnSplashTrackAdjustAdLtvImp(adjustLtvToken))
        return this
    }

    fun proxyYifanEvent(context: Context): ATSplashAdListenerProxyBuilder {
        addListener(TopOnSplashYifanEventImp(context))
        return this
    }

    // Returns a listener that forwards every callback to all registered listeners.
    override fun create(): ATSplashAdListener {
        return object : ATSplashAdListener {
            override fun onAdClick(p0: ATAdInfo?) {
                notifyListeners { this.onAdClick(p0) }
            }

            /**
             * The ad info and the splash extra info are passed together and unchanged.
             */
            override fun onAdDismiss(p0: ATAdInfo?, p1: ATSplashAdExtraInfo?) {
                notifyListeners { this.onAdDismiss(p0, p1) }
            }

            override fun onAdLoadTimeout() {
                notifyListeners { this.onAdLoadTimeout() }
            }

            /**
             * The Boolean from the SDK is passed through as-is, and this proxy does not interpret
             * it.
             */
            override fun onAdLoaded(p0: Boolean) {
                notifyListeners { this.onAdLoaded(p0) }
            }

            override fun onAdShow(p0: ATAdInfo?) {
                notifyListeners { this.onAdShow(p0) }
            }

            override fun onNoAdError(p0: AdError?) {
                notifyListeners { this.onNoAdError(p0) }
            }
        }
    }

}
