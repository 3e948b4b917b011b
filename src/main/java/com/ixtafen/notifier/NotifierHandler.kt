/*
 * Runs callbacks on the main thread. post runs inline when the caller is already on it or
 * onlyMainThread is false, otherwise it queues; postDelay always queues.
 */
package com.ixtafen.notifier

import android.os.Handler
import android.os.Looper

object NotifierHandler {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(onlyMainThread: Boolean = true, call: () -> Unit) {
        if (onlyMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post {
                call()
            }
        } else {
            call()
        }
    }

    @JvmStatic
    fun postDelay(call: () -> Unit) {
        handler.post {
            call()
        }
    }
}
