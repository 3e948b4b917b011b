/*
 * Builds one ATNativeEventListener that relays native ad events through the base builder, in the
 * same pattern as the interstitial builder. Each proxy method adds one tracking listener and
 * returns the builder for chaining. create returns an anonymous listener that hands each event to
 * notifyListeners.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.ixtafen.proxy.imp.TopOnNativeTrackAdjustAdLtvImp
import com.ixtafen.proxy.imp.TopOnNativeYifanEventImp

class ATNativeEventListenerProxyBuilder(listener: ATNativeEventListener?) : BaseBuilder<ATNativeEventListener>(listener) {
    /**
     * Each call builds a new TopOnNativeTrackAdjustAdLtvImp from the token and passes it to
     * addListener.
     */
    fun proxyAdjustAdLtv(adjustLtvToken: String) = apply {
        addListener(TopOnNativeTrackAdjustAdLtvImp(adjustLtvToken))
    }

    fun proxyYifanEvent(context: Context) = apply {
        addListener(TopOnNativeYifanEventImp(context))
    }

    override fun create(): ATNativeEventListener {
        return object : ATNativeEventListener {
            override fun onAdClicked(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                notifyListeners { onAdClicked(view, adInfo) }
            }

            override fun onAdImpressed(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                notifyListeners { onAdImpressed(view, adInfo) }
            }

            override fun onAdVideoEnd(view: ATNativeAdView?) {
                notifyListeners { onAdVideoEnd(view) }
            }

            /**
             * The progress value is passed on as given, with no range check or conversion.
             */
            override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {
                notifyListeners { onAdVideoProgress(view, progress) }
            }

            override fun onAdVideoStart(view: ATNativeAdView?) {
                notifyListeners { onAdVideoStart(view) }
            }
        }
    }
}
