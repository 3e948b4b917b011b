/*
 * Switches Helium SDK test mode when the debugger toggle changes, returning the new value; context
 * and update are ignored.
 */
package com.ixtafen.ad.chartboost

import android.content.Context
import com.chartboost.heliumsdk.HeliumSdk

internal object TestModeToggle : (Context?, Boolean, Boolean) -> Boolean? {
    override fun invoke(context: Context?, on: Boolean, update: Boolean): Boolean {
        HeliumSdk.setTestMode(on)
        return on
    }
}
