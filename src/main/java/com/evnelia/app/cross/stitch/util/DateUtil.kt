/*
 * Formats today's date in the default time zone as yyyy-MM-dd text.
 */
package com.evnelia.app.cross.stitch.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    @JvmStatic
    fun getTodayDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
    }
}
