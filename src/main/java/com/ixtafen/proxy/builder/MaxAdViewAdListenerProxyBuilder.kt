/*
 * Builds one MaxAdViewAdListener from an optional listener plus event listeners added through
 * chained calls, with the storage handled by BaseBuilder. Each proxy method registers one event
 * implementation and returns the same builder. create then returns a listener whose callbacks hand
 * their arguments to notifyListeners as a block with a MaxAdViewAdListener receiver.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.ixtafen.proxy.imp.MaxAdViewAdListenerYifanEventImp
import com.ixtafen.proxy.imp.MaxBannerFirebaseEventImp

class MaxAdViewAdListenerProxyBuilder(listener: MaxAdViewAdListener?) : BaseBuilder<MaxAdViewAdListener>(listener) {

    /**
     * Returns this so calls chain, e.g. builder.proxyFirebaseEvent(ctx).proxyYifanEvent(ctx) {
     * shown }.create().
     */
    fun proxyFirebaseEvent(context: Context): MaxAdViewAdListenerProxyBuilder {
        addListener(MaxBannerFirebaseEventImp(context))
        return this
    }

    /**
     * isShowing is passed on unevaluated, so the implementation can read the current state when it
     * needs it instead of a value fixed at build time.
     */
    fun proxyYifanEvent(context: Context, isShowing: () -> Boolean): MaxAdViewAdListenerProxyBuilder {
        addListener(MaxAdViewAdListenerYifanEventImp(context, isShowing))
        return this
    }

    override fun create(): MaxAdViewAdListener {
        // All eight callbacks pass their arguments on unchanged; onAdLoadFailed carries the ad
        // unit id instead of an ad.
        return object : MaxAdViewAdListener {
            override fun onAdClicked(ad: MaxAd?) {
                notifyListeners { onAdClicked(ad) }
            }

            override fun onAdCollapsed(ad: MaxAd?) {
                notifyListeners { onAdCollapsed(ad) }
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                notifyListeners { onAdDisplayFailed(ad, error) }
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                notifyListeners { onAdDisplayed(ad) }
            }

            override fun onAdExpanded(ad: MaxAd?) {
                notifyListeners { onAdExpanded(ad) }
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
