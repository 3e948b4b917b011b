/*
 * Times each activity's foreground stay: onResumed stamps the clock under the class's simple name,
 * and onPaused reads and clears that stamp, then logs a screen view when the span fits.
 */
package com.evnelia.app.cross.stitch.event

import android.app.Activity

object ScreenEvent {
    private val map = HashMap<String, Long>()

    fun onPaused(activity: Activity) {
        val key = activity.javaClass.simpleName
        val pauseTime = map[key] ?: return
        map.remove(key)
        val curTime = System.currentTimeMillis()
        // Whole seconds, truncated: 7,500 ms gives 7 and is logged, while 4,999 ms gives 4 and is
        // dropped; 10800 seconds caps it at three hours.
        val duration = (curTime - pauseTime).toInt() / 1000
        if (duration in 5..10800) {
            EventHelper.logScreenView(activity, duration, key)
        }
    }

    fun onResumed(activity: Activity) {
        val key = activity.javaClass.simpleName
        map[key] = System.currentTimeMillis()
    }
}
