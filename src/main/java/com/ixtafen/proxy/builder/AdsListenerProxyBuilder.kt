/*
 * Builds an AdsListener whose callback fans each event out to the constructor's listener, if
 * non-null, and to listeners added later, such as proxyYifanEvent's.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.ixtafen.proxy.imp.MixCoreYifanEventImp
import com.ixtafen.quantum.mixcore.core.listener.AdsListener

class AdsListenerProxyBuilder(listener: AdsListener?) : BaseBuilder<AdsListener>(listener) {

    fun proxyYifanEvent(context: Context) = apply {
        addListener(MixCoreYifanEventImp(context))
    }

    override fun create(): AdsListener {
        // Forwards every ads event to all registered listeners
        return AdsListener { info -> notifyListeners { onAdsListener(info) } }
    }
}
