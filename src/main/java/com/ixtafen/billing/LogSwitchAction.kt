/*
 * Handles the billing log toggle: it copies the new value into BillingLog.logEnable, shows a
 * restart notice when enabling with a context, and accepts the value.
 */
package com.ixtafen.billing

import android.content.Context
import android.widget.Toast

internal class LogSwitchAction : Function3<Context?, Boolean, Boolean, Boolean> {

    override fun invoke(context: Context?, value: Boolean, isInit: Boolean): Boolean {
        if (value && context != null) {
            Toast.makeText(context, "重启后生效", Toast.LENGTH_SHORT).show()
        }
        BillingLog.logEnable = value
        return value
    }

}
