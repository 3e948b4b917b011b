/*
 * Sends one counting event for a hot launch each time ON_START follows an ON_STOP by at least 3000
 * ms.
 */
package com.ixtafen.ads

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX

class HotLaunchTracker : LifecycleEventObserver {
    /**
     * Long.MAX_VALUE makes an ON_START before any stop give a negative gap, so a cold start is
     * never counted; the value is restored after each counted launch.
     */
    private var lastStopTime: Long = Long.MAX_VALUE
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // Example: a stop at 10000 ms and a start at 14000 ms give 4000 ≥ 3000, so an
                // event is sent; a 2000 ms gap sends none.
                if (SystemClock.elapsedRealtime() - lastStopTime >= 3000) {
                    lastStopTime = Long.MAX_VALUE
                    sdkX.trackEvent(EventEndPoint.YF, "counting",
                        mapOf("target_key" to "hot_launch"))
                }
            }
            Lifecycle.Event.ON_STOP -> {
                lastStopTime = SystemClock.elapsedRealtime()
            }
            else -> {}
        }
    }
}
