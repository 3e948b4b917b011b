/*
 * Keeps a Long bit mask in an SpValue built from filename, key and default, and edits it with
 * bitwise operations. Each method reads store.value and combines it with the given mask; methods
 * that change the mask write the result back, and queries only read it.
 */
package com.ixtafen.sp_state_notifier

import com.ixtafen.shared_preferences.SpValue

class FlagState(
	filename: String?,
	key: String,
	default: Long,
) {
	private val store: SpValue<Long>

	init {
        this.store = SpValue(filename, key, default, null, null)
    }

    constructor(
        key: String,
        default: Long = 0,
    ) : this(null, key, default)

    fun addFlags(flags: Long) {
        store.value = store.value or flags
    }

    /** Sets the flags, as addFlags does. */
    operator fun plusAssign(flags: Long) {
        store.value = store.value or flags
    }

    fun removeFlags(flags: Long) {
        store.value = store.value and flags.inv()
    }

    fun hasAnyFlag(flags: Long): Boolean {
        return store.value and flags != 0L
    }

    fun hasAllFlags(flags: Long): Boolean {
        return store.value and flags == flags
    }

    fun ifHasFlags(
        flags: Long,
        doAction: () -> Unit
    ): Boolean {
        return (store.value and flags == flags).also {
            if (it) doAction()
        }
    }

    fun lacksFlags(flags: Long): Boolean {
        // True if any requested bit is missing: value 0b0110 with flags 0b0011 gives 0b0010, which
        // is not 0b0011.
        return store.value and flags != flags
    }

    fun addFlagsIfAbsent(
        flags: Long,
        addAction: () -> Boolean
    ): Boolean {
        // Returns whether none of the bits were set; the flags are added only if addAction then
        // returns true.
        return (store.value and flags == 0L).also {
            if (it) {
                if (addAction()) {
                    addFlags(flags)
                }
            }
        }
    }

	fun clear() {
		store.value = 0L
	}
}
