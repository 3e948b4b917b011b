/*
 * Supplies the default for letterNumber from its remote config key, else true.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.config.EwConfigSDK

internal object LetterNumberDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return EwConfigSDK.getBoolean("letterNumber", true)
    }
}
