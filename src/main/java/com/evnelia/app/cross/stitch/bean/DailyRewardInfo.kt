/*
 * Holds one day's sign-in display state, which is one of the four constants, along with its text
 * and signed flag.
 */
package com.evnelia.app.cross.stitch.bean

class DailyRewardInfo {
    companion object {
        const val TODAY = 1
        const val TOMORROW = 2
        const val SIGNED = 3
        const val UN_SIGN = 4
    }

    var state = TODAY
    var text = ""
    var signed = false
}
