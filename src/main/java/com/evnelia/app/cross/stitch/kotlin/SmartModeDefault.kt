/*
 * Supplies the default for smartMode from its remote config key, else true.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.config.EwConfigSDK

internal object SmartModeDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return EwConfigSDK.getBoolean("smartMode", true)
    }
}
