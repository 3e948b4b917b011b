/*
 * Wraps one pooled instance with an in-use flag, set on creation.
 */
package com.ixtafen.util.vector

data class Vector<out T>(val instance: T) {

    var allocated = true

    fun allocate() {
        allocated = true
    }

    fun free() {
        allocated = false
    }
}
