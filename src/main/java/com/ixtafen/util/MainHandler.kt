/*
 * Handler bound to the main looper by default, with a shared instance that the companion helpers
 * use to run work on the UI thread. dispatchMessage drops every message while paused is set.
 */
package com.ixtafen.util

import android.os.Handler
import android.os.Looper
import android.os.Message

@Suppress("unused")
class MainHandler(looper: Looper, callback: Callback?): Handler(looper, callback) {
    private var paused = false

    constructor(): this(Looper.getMainLooper(), null)

    override fun dispatchMessage(msg: Message) {
        // Dropped messages are not re-queued.
        if (paused) {
            return
        }
        super.dispatchMessage(msg)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    companion object {
        @JvmStatic
        val instance = MainHandler()

        /**
         * 在UI线程中执行
         */
        @JvmStatic
        fun runOnMain(callback: () -> Unit) {
            // Already on the main thread, the callback runs synchronously before this call
            // returns; otherwise it runs later through the shared instance.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback()
            } else {
                instance.post { callback() }
            }
        }

        /**
         * 在UI线程中执行任务
         */
        @JvmStatic
        fun postTask(run: Runnable) {
            instance.post(run)
        }

        /**
         * 延时执行任务
         */
        @JvmStatic
        fun postTaskDelayed(run: Runnable, delay: Long) {
            instance.postDelayed(run, delay)
        }
    }
}
