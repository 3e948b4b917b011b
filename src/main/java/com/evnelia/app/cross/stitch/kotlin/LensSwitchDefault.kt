/*
 * Supplies the default for lensSwitch from its remote config key, else true.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.config.EwConfigSDK

internal object LensSwitchDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return EwConfigSDK.getBoolean("lensSwitch", true)
    }
}
