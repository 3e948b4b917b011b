/*
 * Merges several banner listeners into one ATBannerListener. The constructor's listener goes to
 * BaseBuilder, and proxyAdjustAdLtv and proxyYifanEvent register tracking implementations.
 * create() returns a listener that passes each banner callback, with its arguments unchanged, to
 * the registered listeners through notifyListeners.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.anythink.banner.api.ATBannerListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ixtafen.proxy.imp.TopOnBannerTrackAdjustAdLtvImp
import com.ixtafen.proxy.imp.TopOnBannerYifanEventImp

class ATBannerListenerProxyBuilder(listener: ATBannerListener?) : BaseBuilder<ATBannerListener>(listener) {

    /**
     * Each override runs notifyListeners with a lambda whose receiver is one listener, so a single
     * event reaches every listener.
     */
    override fun create(): ATBannerListener {
        return object : ATBannerListener {
            override fun onBannerLoaded() {
                notifyListeners { onBannerLoaded() }
            }

            override fun onBannerFailed(p0: AdError?) {
                notifyListeners { onBannerFailed(p0) }
            }

            override fun onBannerClicked(p0: ATAdInfo?) {
                notifyListeners { onBannerClicked(p0) }
            }

            override fun onBannerShow(p0: ATAdInfo?) {
                notifyListeners { onBannerShow(p0) }
            }

            override fun onBannerClose(p0: ATAdInfo?) {
                notifyListeners { onBannerClose(p0) }
            }

            override fun onBannerAutoRefreshed(p0: ATAdInfo?) {
                notifyListeners { onBannerAutoRefreshed(p0) }
            }

            override fun onBannerAutoRefreshFail(p0: AdError?) {
                notifyListeners { onBannerAutoRefreshFail(p0) }
            }
        }
    }

    /**
     * The token goes to the Adjust ad LTV tracker, which is added to the listeners that receive
     * banner events.
     */
    fun proxyAdjustAdLtv(adjustLtvToken: String): ATBannerListenerProxyBuilder {
        addListener(TopOnBannerTrackAdjustAdLtvImp(adjustLtvToken))
        return this
    }

    /**
     * The context goes to the Yifan event listener, which is registered alongside the others.
     */
    fun proxyYifanEvent(context: Context): ATBannerListenerProxyBuilder {
        addListener(TopOnBannerYifanEventImp(context))
        return this
    }

}
