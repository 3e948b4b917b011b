/*
 * Supplies the default for lockSmartMode from its remote config key, else true.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.config.EwConfigSDK

internal object LockSmartModeDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return EwConfigSDK.getBoolean("lockSmartMode", true)
    }
}
