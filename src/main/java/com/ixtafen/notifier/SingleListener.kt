/*
 * Holds one optional listener; clearListener drops it only on a match.
 */
package com.ixtafen.notifier

open class SingleListener<CALL> {
    var listener: CALL? = null

    fun clearListener(listener: CALL) {
        if (this.listener == listener) {
            this.listener = null
        }
    }

}
