/*
 * Shows the interstitial when the app returns to the foreground, driven by app-wide process
 * lifecycle events. Going to the background preloads it once. A later resume shows it unless the
 * app-open skip flag is set, in which case the flag is cleared instead of showing.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtafen.sdkx.AdListener

class LifecycleAd(activity: Activity, adUnitId: String, listener: AdListener) : AppLovinInterstitialAd(activity, adUnitId, listener), LifecycleEventObserver {

    private var loadRequested = false
    private var inBackground = false

    init {
        // Registered with ProcessLifecycleOwner, so events follow the whole app rather than one
        // activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (inBackground) {
                    if (isAppOpenSkipped()) setAppOpenSkipped(false)
                    else show()
                }
                inBackground = false
            }
            Lifecycle.Event.ON_STOP -> {
                inBackground = true
                // Only the first stop triggers preload.
                if (!loadRequested) {
                    loadRequested = true
                    preload()
                }
            }
            else -> {}
        }
    }
}
