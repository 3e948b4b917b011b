/*
 * Builds one MaxAdRevenueListener that fans each paid-revenue event out to a chosen set of
 * reporting targets. Each proxy method registers one listener via BaseBuilder's addListener and
 * returns this. A chain such as proxyARO(ctx).proxyTaichi30(ctx).create() therefore adds listeners
 * in call order. create returns a listener that hands every onAdRevenuePaid to notifyListeners.
 * Several targets receive only the revenue figure, and a null ad is reported to them as 0.0.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.proxy.call.AdjustRevenue
import com.ixtafen.proxy.call.MaxAdCrs
import com.ixtafen.proxy.call.Taichi30
import com.ixtafen.proxy.imp.MaxAdRevenueAROImp
import com.ixtafen.proxy.imp.MaxAdRevenueFirebaseEventImp
import com.ixtafen.proxy.imp.MaxAdRevenueYifanEventImp

class MaxAdRevenueListenerProxyBuilder(listener: MaxAdRevenueListener?) : BaseBuilder<MaxAdRevenueListener>(listener) {

    fun proxyARO(context: Context): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueAROImp(context))
        return this
    }

    /**
     * Passes the whole ad, possibly null, to MaxAdCrs rather than extracting its revenue.
     */
    fun proxyAdjustAdLtv(): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueListener { ad -> MaxAdCrs.onAdRevenuePaid(ad) })
        return this
    }

    /**
     * adjustEvent is captured once and sent with every revenue callback; a null ad sends 0.0 as
     * revenue.
     */
    fun proxyAdjustRevenue(context: Context, adjustEvent: String): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueListener {
            AdjustRevenue.onAdRevenue(context, adjustEvent, it?.revenue ?: 0.0)
        })
        return this
    }

    fun proxyFirebaseEvent(context: Context): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueFirebaseEventImp(context))
        return this
    }

    /**
     * The three Taichi methods differ only in which Taichi30 entry point receives the revenue;
     * calling two of them registers two listeners, so both are in the builder's list when an event
     * arrives.
     */
    fun proxyTaichi001(context: Context): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueListener { ad -> Taichi30.onAdRevenue001(context, ad?.revenue ?: 0.0) })
        return this
    }
    fun proxyTaichi005(context: Context): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueListener { ad -> Taichi30.onAdRevenue005(context, ad?.revenue ?: 0.0) })
        return this
    }
    fun proxyTaichi30(context: Context): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueListener { ad -> Taichi30.onAdRevenue(context, ad?.revenue ?: 0.0) })
        return this
    }

    fun proxyYifanEvent(context: Context): MaxAdRevenueListenerProxyBuilder {
        addListener(MaxAdRevenueYifanEventImp(context))
        return this
    }

    override fun create(): MaxAdRevenueListener {
        // The ad is forwarded unchanged, so null handling is left to the registered listeners.
        return MaxAdRevenueListener { ad ->
            notifyListeners { onAdRevenuePaid(ad) }
        }
    }


}
