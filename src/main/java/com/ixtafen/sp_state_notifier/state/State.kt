/*
 * Contract for bit flags packed in a number: test all or any bits of a mask, set or clear them, or
 * reset.
 */
package com.ixtafen.sp_state_notifier.state

interface State<T> where T : Number {
    fun value(): T
    fun hasState(flag: T): Boolean
    fun hasState(flag: T, doAction: () -> Unit): Boolean
    fun noState(flag: T): Boolean
    fun noState(flag: T, addAction: () -> Boolean): Boolean
    fun containAnyState(flag: T): Boolean
    fun notContainAnyState(flag: T): Boolean
    fun addState(flag: T)
    fun clearState(flag: T)
    fun restState()
}
