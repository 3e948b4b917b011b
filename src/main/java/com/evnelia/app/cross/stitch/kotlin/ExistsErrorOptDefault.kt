/*
 * Supplies the default for existsErrorOpt from its remote config key, else false.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.config.EwConfigSDK

internal object ExistsErrorOptDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return EwConfigSDK.getBoolean("existsErrorOpt", false)
    }
}
