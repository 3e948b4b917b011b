/*
 * Builds one ATInterstitialListener that fans each interstitial ad callback out through the base
 * builder. The caller's listener, which may be null, goes to BaseBuilder. proxyAdjustAdLtv and
 * proxyYifanEvent each add a tracking listener and return the same builder, so the calls can be
 * chained before create. create returns an anonymous listener whose methods pass their arguments
 * on unchanged to notifyListeners, as a block run on an ATInterstitialListener receiver.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialListener
import com.ixtafen.proxy.imp.TopOnInterstitialTrackAdjustAdLtvImp
import com.ixtafen.proxy.imp.TopOnInterstitialYifanEventImp

class ATInterstitialListenerProxyBuilder(listener: ATInterstitialListener?) : BaseBuilder<ATInterstitialListener>(listener) {
    
    /**
     * Each call builds a new TopOnInterstitialTrackAdjustAdLtvImp from the token and passes it to
     * addListener.
     */
    fun proxyAdjustAdLtv(adjustLtvToken: String) = apply {
        addListener(TopOnInterstitialTrackAdjustAdLtvImp(adjustLtvToken))
    }

    fun proxyYifanEvent(context: Context) = apply {
        addListener(TopOnInterstitialYifanEventImp(context))
    }
    
    override fun create(): ATInterstitialListener {
        // The returned object keeps no state of its own. Every callback forwards through
        // notifyListeners when the SDK calls it, including onInterstitialAdLoaded, which has no ad
        // info to pass.
        return object : ATInterstitialListener {
            override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
                notifyListeners { onInterstitialAdClicked(adInfo) }
            }

            override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
                notifyListeners { onInterstitialAdClose(adInfo) }
            }

            override fun onInterstitialAdLoadFail(error: AdError?) {
                notifyListeners { onInterstitialAdLoadFail(error) }
            }

            override fun onInterstitialAdLoaded() {
                notifyListeners { onInterstitialAdLoaded() }
            }
 
            override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
                notifyListeners { onInterstitialAdShow(adInfo) }
            }

            override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {
                notifyListeners { onInterstitialAdVideoEnd(adInfo) }
            }

            override fun onInterstitialAdVideoError(error: AdError?) {
                notifyListeners { onInterstitialAdVideoError(error) }
            }

            override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {
                notifyListeners { onInterstitialAdVideoStart(adInfo)  }
            }
        }
    }
}
