package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.util.DateUtil
import com.ixtafen.util.VersionInfo
import java.util.Calendar

// Days between today and the same date in 2018; 0 for installs first seen before version 64.
internal object DayOffsetInitializer : () -> Int {
    override fun invoke(): Int = if (VersionInfo.firstVersion < 64) 0 else {
        // YEAR alone is changed, so month, day and time stay today's; a 29 February rolls over to
        // 1 March 2018.
        val minTime = Calendar.getInstance().apply {
            set(Calendar.YEAR, 2018)
        }.time.time
        val minDay = DateUtil.getDateNumberByTime(minTime)
        // Leap days in between shift the result by one: six years later gives 2191 or 2192.
        DateUtil.getDateNumberByTime(System.currentTimeMillis()) - minDay
    }
}
