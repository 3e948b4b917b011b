/*
 * Forwards each activity's pause and resume from the application lifecycle callbacks to
 * ScreenEvent, passing the activity itself. The class is open, so a subclass can override any
 * callback, including the empty ones.
 */
package com.ixtafen.analytics.event

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.evnelia.app.cross.stitch.event.ScreenEvent

open class ScreenEventLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        ScreenEvent.onPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        ScreenEvent.onResumed(activity)
    }

    /**
     * These callbacks are left empty, so only pause and resume reach ScreenEvent.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
