/*
 * A Handler that stops delivering messages once onDestroy sets stopHandler, plus a shared
 * main-looper instance with helpers for running code on the main thread.
 */
package com.ixtafen.util

import android.os.Handler
import android.os.Looper
import android.os.Message

class MemoryHandler : Handler {

    var stopHandler = false

    constructor() : this(Looper.getMainLooper(), null)

    constructor(callback: Callback) : this(Looper.getMainLooper(), callback)

    constructor(looper: Looper, callBack: Callback?) : super(looper, callBack)

    /**
     * Every message and posted Runnable passes through here. After stopHandler is set, they are
     * dropped when they come due but stay in the queue until then.
     */
    override fun dispatchMessage(msg: Message) {
        if (!stopHandler) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    fun onDestroy() {
        stopHandler = true
    }

    companion object {
        @JvmStatic
        val mainHandler: MemoryHandler = MemoryHandler()

        @JvmStatic
        fun post(callback: () -> Unit) {
            // Runs the callback inline when already on the main thread; otherwise queues it on
            // mainHandler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback()
            } else {
                mainHandler.post {
                    callback()
                }
            }
        }

        @JvmStatic
        fun postDelay(runnable: Runnable) {
            // Queues the runnable at once with no delay, even when called from the main thread.
            mainHandler.post(runnable)
        }

        @JvmStatic
        fun postDelayed(runnable: Runnable, delayed:Long){
            mainHandler.postDelayed(runnable, delayed)
        }
    }
}
