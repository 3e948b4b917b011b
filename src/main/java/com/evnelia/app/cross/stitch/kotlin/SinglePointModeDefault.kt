/*
 * Supplies the default for singlePointMode from its remote config key, else true.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.config.EwConfigSDK

internal object SinglePointModeDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return EwConfigSDK.getBoolean("singlePointMode", true)
    }
}
