/*
 * Sets SpfHelper's "shutdown" flag on ACTION_SHUTDOWN; BootDate.checkReboot reads and clears it to
 * detect a reboot.
 */
package com.ixtafen.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixtafen.pool.expand.SpfHelper

open class ShutdownReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (Intent.ACTION_SHUTDOWN == intent?.action) {
            SpfHelper.set("shutdown", true)
        }
    }
}
