/*
 * Builds a MaxRewardedAdListener that relays every rewarded-ad callback through BaseBuilder. The
 * constructor takes a listener that may be null. The proxy methods register extra listeners
 * through addListener and return the builder, so calls can be chained before create. The object
 * that create returns sends each of its nine callbacks to notifyListeners.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.ixtafen.proxy.imp.MaxRewardedAdListenerYifanEventImp
import com.ixtafen.proxy.imp.MaxVideoFirebaseEventImp

class MaxRewardedAdListenerProxyBuilder(listener: MaxRewardedAdListener?) :
    BaseBuilder<MaxRewardedAdListener>(listener) {

    /**
     * Registers a MaxVideoFirebaseEventImp built from the given context and returns this same
     * builder, so it can be chained with proxyYifanEvent.
     */
    fun proxyFirebaseEvent(context: Context): MaxRewardedAdListenerProxyBuilder {
        addListener(MaxVideoFirebaseEventImp(context))
        return this
    }

    fun proxyYifanEvent(context: Context): MaxRewardedAdListenerProxyBuilder {
        addListener(MaxRewardedAdListenerYifanEventImp(context))
        return this
    }

    /**
     * Each override passes notifyListeners a block that calls the same callback with its arguments
     * unchanged, null values included, so BaseBuilder alone decides how and to whom each event is
     * delivered.
     */
    override fun create(): MaxRewardedAdListener {
        return object : MaxRewardedAdListener {
            override fun onAdClicked(ad: MaxAd?) = notifyListeners { onAdClicked(ad) }
            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) = notifyListeners { onAdDisplayFailed(ad, error) }
            override fun onAdDisplayed(ad: MaxAd?) = notifyListeners { onAdDisplayed(ad) }
            override fun onAdHidden(ad: MaxAd?) = notifyListeners { onAdHidden(ad) }
            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) = notifyListeners { onAdLoadFailed(adUnitId, error) }
            override fun onAdLoaded(ad: MaxAd?) = notifyListeners { onAdLoaded(ad) }
            override fun onRewardedVideoCompleted(ad: MaxAd?) = notifyListeners { onRewardedVideoCompleted(ad) }
            override fun onRewardedVideoStarted(ad: MaxAd?) = notifyListeners { onRewardedVideoStarted(ad) }
            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) = notifyListeners { onUserRewarded(ad, reward) }
        }
    }
}
