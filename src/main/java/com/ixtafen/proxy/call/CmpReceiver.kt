/*
 * Waits for an "APPLOVIN_INITIALIZED" broadcast until the acceptedMaxPolicy flag has been saved,
 * and keeps at most one receiver at a time. registerCmp installs the receiver. When the broadcast
 * arrives, the receiver saves the flag, unregisters itself and runs the callback. onDestroy
 * removes the receiver if the broadcast never came.
 */
package com.ixtafen.proxy.call

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.ixtafen.pool.expand.SpfHelper

object CmpReceiver {

    /**
     * Non-null exactly while a receiver is registered; it is a single static slot shared by all
     * callers.
     */
    private var receiver: BroadcastReceiver? = null

    @JvmStatic
    fun isWaitingCmp() = receiver != null

    @JvmStatic
    fun onDestroy(activity: Activity) {
        receiver?.let {
            activity.unregisterReceiver(it)
        }
        receiver = null
    }

    /**
     * @return 返回true表示等待Applovin CMP的回调，并在回调中调用了[callback]；返回false表示无需等待，[callback]未被调用。
     */
    @JvmStatic
    fun registerCmp(activity: Activity, callback: () -> Unit): Boolean {
        // A second call while one is still waiting returns false, and its callback is never run.
        if (receiver != null) {
            return false
        }

        if (SpfHelper.getBoolean("acceptedMaxPolicy", false).not()) {
            val cmpReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    SpfHelper["acceptedMaxPolicy"] = true
                    // Unregisters from the activity captured when it was registered.
                    receiver?.let { activity.unregisterReceiver(it) }
                    receiver = null
                    callback.invoke()
                }
            }
            // From Android 13, dynamically registered receivers must state whether they are
            // exported; this one is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(
                    cmpReceiver,
                    IntentFilter("APPLOVIN_INITIALIZED"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                @Suppress("DEPRECATION")
                activity.registerReceiver(cmpReceiver, IntentFilter("APPLOVIN_INITIALIZED"))
            }
            receiver = cmpReceiver
            return true
        }
        return false
    }
}
