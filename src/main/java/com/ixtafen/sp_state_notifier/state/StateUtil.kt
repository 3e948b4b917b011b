/*
 * Stateless bitmask helpers on Long values; add and clear return a new value instead of changing
 * one.
 */
package com.ixtafen.sp_state_notifier.state

object StateUtil {
    @JvmStatic
    fun hasState(state: Long, flag: Long): Boolean {
        return state and flag == flag
    }

    @JvmStatic
    fun containAnyState(state: Long, flag: Long): Boolean {
        return state and flag != 0L
    }

    @JvmStatic
    fun notContainAnyState(state: Long, flag: Long): Boolean {
        return state and flag == 0L
    }

    @JvmStatic
    fun noState(state: Long, flag: Long): Boolean {
        // True when at least one mask bit is missing, e.g. state 0b01 with flag 0b11.
        return state and flag != flag
    }

    @JvmStatic
    fun addState(state: Long, flag: Long): Long {
        return state or flag
    }

    @JvmStatic
    fun clearState(state: Long, flag: Long): Long {
        return state and flag.inv()
    }
}
