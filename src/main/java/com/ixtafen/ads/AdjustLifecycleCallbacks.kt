/*
 * Tells Adjust when any activity pauses or resumes, once registered as application lifecycle
 * callbacks.
 */
package com.ixtafen.ads

import android.app.Activity
import com.adjust.sdk.Adjust

internal class AdjustLifecycleCallbacks : ActivityLifecycleAdapter() {
    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }
}
