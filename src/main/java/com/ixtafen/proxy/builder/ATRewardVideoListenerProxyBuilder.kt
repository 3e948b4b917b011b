/*
 * Wraps an optional caller-supplied AnyThink rewarded-video listener so that extra tracking
 * listeners can be attached to the same ad. The caller passes its own listener to the constructor
 * and chains proxyAdjustAdLtv and/or proxyYifanEvent to register more listeners through
 * BaseBuilder.addListener. It then calls create and hands the returned object to the SDK. Each SDK
 * callback on that object goes to notifyListeners with a lambda that repeats the same call and
 * arguments.
 */
package com.ixtafen.proxy.builder

import android.content.Context

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.ixtafen.proxy.imp.TopOnVideoTrackAdjustAdLtvImp
import com.ixtafen.proxy.imp.TopOnVideoYifanEventImp

class ATRewardVideoListenerProxyBuilder : BaseBuilder<ATRewardVideoListener> {

    /**
     * The listener may be null, and it goes straight to BaseBuilder without a check here.
     */
    constructor(listener: ATRewardVideoListener?) : super(listener)

    /**
     * Adds a TopOnVideoTrackAdjustAdLtvImp built with the given token as another listener, then
     * returns this builder so proxy calls can be chained before create.
     */
    fun proxyAdjustAdLtv(adjustLtvToken: String): ATRewardVideoListenerProxyBuilder {
        addListener(TopOnVideoTrackAdjustAdLtvImp(adjustLtvToken))
        return this
    }

    /**
     * Follows the same pattern as proxyAdjustAdLtv, but the added listener is built from the given
     * Context.
     */
    fun proxyYifanEvent(context: Context): ATRewardVideoListenerProxyBuilder {
        addListener(TopOnVideoYifanEventImp(context))
        return this
    }

    // Returns a listener that forwards every callback to all registered listeners.
    override fun create(): ATRewardVideoListener {
        // Each override passes its arguments on unchanged, nulls included, and adds no logic of
        // its own.
        return object : ATRewardVideoListener {
            override fun onReward(adInfo: ATAdInfo?) {
                notifyListeners {
                    this.onReward(adInfo)
                }
            }

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                notifyListeners {
                    this.onRewardedVideoAdClosed(adInfo)
                }
            }

            override fun onRewardedVideoAdFailed(error: AdError?) {
                notifyListeners {
                    this.onRewardedVideoAdFailed(error)
                }
            }

            override fun onRewardedVideoAdLoaded() {
                notifyListeners { this.onRewardedVideoAdLoaded() }
            }

            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                notifyListeners { this.onRewardedVideoAdPlayClicked(adInfo) }
            }

            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                notifyListeners { this.onRewardedVideoAdPlayEnd(adInfo) }
            }

            /**
             * The error and the ad info are relayed together, so listeners can tie a playback
             * failure to the ad that failed.
             */
            override fun onRewardedVideoAdPlayFailed(error: AdError?, adInfo: ATAdInfo?) {
                notifyListeners { this.onRewardedVideoAdPlayFailed(error,adInfo) }
            }

            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                notifyListeners { this.onRewardedVideoAdPlayStart(adInfo) }
            }
        }
    }
}
