package app.tracking

import android.app.Activity
import com.evnelia.app.cross.stitch.event.EventHelper
import java.util.HashMap

object PageDurationTracker {

    private val startTimes = HashMap<String, Long>()

    fun onPageEnter(activity: Activity) {
        // Activities of the same class share one key, so a later enter overwrites the earlier
        // start time.
        val key = activity.javaClass.simpleName
        startTimes[key] = System.currentTimeMillis()
    }

    fun onPageExit(activity: Activity) {
        val key = activity.javaClass.simpleName
        // An exit without a prior enter reports nothing, and removing the entry makes a repeated
        // exit do nothing.
        val start = startTimes.remove(key) ?: return
        // The elapsed milliseconds are narrowed to Int before converting to seconds
        val durationSec = (System.currentTimeMillis() - start).toInt() / 1000
        // Only stays between 5 seconds and 3 hours are reported
        if (durationSec in 5..10800) {
            EventHelper.logScreenView(activity, durationSec, key)
        }
    }
}
