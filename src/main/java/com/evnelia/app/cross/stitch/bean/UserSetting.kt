/*
 * Mutable holder for a label and a count; count starts at 1.
 */
package com.evnelia.app.cross.stitch.bean

class UserSetting {
    var label: String = ""
    var count: Int = 1

    companion object
}
