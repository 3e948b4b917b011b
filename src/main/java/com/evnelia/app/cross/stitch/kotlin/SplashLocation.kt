/*
 * Wraps the cold and hot launch splash ad placements, each with its own proxy, and shows or checks
 * them with the application instance rather than an activity.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.ad.proxy.SplashAdProxy

enum class SplashLocation(private val proxy: SplashAdProxy) {

    COLD_LAUNCH(SplashAdProxy("cold_launch", "")),

    HOT_LAUNCH(SplashAdProxy("hot_launch", "")),
    ;

    fun showSplash(callback: ((visible: Boolean) -> Unit)? = null): Boolean {
        return proxy.showSplash(CrossStitchApp.instance, false, true, callback)
    }

    fun hasSplash(): Boolean {
        return proxy.hasSplash(CrossStitchApp.instance)
    }
}
