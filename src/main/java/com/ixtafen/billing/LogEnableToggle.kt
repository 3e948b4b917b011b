/*
 * Stores isChecked in BillingLog.logEnable and returns it. Turning it on with a non-null context
 * also shows a short toast; turning it off shows nothing.
 */
package com.ixtafen.billing

import android.content.Context
import android.widget.Toast

internal object LogEnableToggle : (Context?, Boolean, Boolean) -> Boolean? {
    override operator fun invoke(
        context: Context?,
        isChecked: Boolean,
        view: Boolean
    ): Boolean? {
        if (isChecked && context != null) {
            Toast.makeText(context, "重启后生效", Toast.LENGTH_SHORT).show()
        }
        BillingLog.logEnable = isChecked
        return isChecked
    }
}
