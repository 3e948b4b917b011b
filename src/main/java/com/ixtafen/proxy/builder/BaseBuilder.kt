/*
 * Keeps a listener set, seeded with the constructor's listener when non-null; subclasses add or
 * remove entries and dispatch through notifyListeners, while create returns the facade.
 */
package com.ixtafen.proxy.builder

import java.util.HashSet

abstract class BaseBuilder<Listener>(listener: Listener?) {
    /**
     * HashSet: equal listeners are stored once, and dispatch order is unspecified.
     */
    private val listeners = HashSet<Listener>()
    private fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun notifyListeners(call: Listener.() -> Unit) {
        if (!hasListeners()) {
            return
        }
        for (listener in listeners) {
            listener.call()
        }
    }


    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    init {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    abstract fun create(): Listener
}
