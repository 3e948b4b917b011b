/*
 * Keeps listeners in a copy-on-write set, stored once each, and sends every event to all of them
 * through NotifierHandler.
 */
package com.ixtafen.notifier

import java.util.concurrent.CopyOnWriteArraySet

open class ChangeNotifier<CALL> : Listenable<CALL> {

    val listeners = CopyOnWriteArraySet<CALL>()

    override fun addListener(listener: CALL) {
        listeners.add(listener)
    }

    fun hasListeners(): Boolean = listeners.isNotEmpty()

    /**
     * 触发事件
     *
     * @param onlyMainThread 仅监听器在主线程时直接执行，否则需要post
     */
    fun notifyListeners(onlyMainThread: Boolean = true, call: CALL.() -> Unit) {
        // Returns before posting, so an empty set never schedules main-thread work.
        if (listeners.isEmpty()) return
        NotifierHandler.post(onlyMainThread) {
            // Iterates a snapshot of the set, so a listener added or removed during dispatch does
            // not disturb this pass.
            listeners.forEach {
                call(it)
            }
        }
    }

    override fun removeListener(listener: CALL) {
        listeners.remove(listener)
    }
}
