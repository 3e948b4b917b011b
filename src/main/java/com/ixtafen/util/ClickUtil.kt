/*
 * Debounces taps: returns true to block a click within 400 ms of the last allowed one.
 */
package com.ixtafen.util

object ClickUtil {
    private var clickCDTime: Long = 0

    @JvmStatic
    fun isInterceptClick(): Boolean {
        val cur = System.currentTimeMillis()
        if (cur < clickCDTime) {
            return true
        }
        clickCDTime = cur + 400
        return false
    }
}
