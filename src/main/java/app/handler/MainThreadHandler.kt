/*
 * A Handler bound by default to the main looper whose dispatchMessage passes messages on only
 * while dispatchBlocked is false. The companion holds one shared instance. runOnMainThread runs
 * its callback inline when called on the main thread and otherwise posts it to that instance.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainThreadHandler : Handler {
    private var dispatchBlocked = false

    constructor(looper: Looper, callback: Callback?) : super(looper, callback)

    constructor() : this(android.os.Looper.getMainLooper(), null)

    override fun dispatchMessage(msg: Message) {
        if (!dispatchBlocked) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    companion object {
        private val instance = MainThreadHandler()

        val mainHandler: MainThreadHandler
            get() = instance

        fun runOnMainThread(callback: () -> Unit) {
            if (android.os.Looper.getMainLooper() == android.os.Looper.myLooper()) {
                callback()
                return
            }
            mainHandler.post(callback)
        }
    }
}
