package com.ixtafen.sp_state_notifier

import android.content.Context
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.state.State

/**
 * 使用sp保存变化的状态变量, int由多个状态构成, 使用sp本地化
 * addState/clearState方法进行状态变更, 可同时变更多个状态
 *
 * 使用方法可参考[SpStateNotifier]注释
 */
class SpIntState constructor(spName: String?, key: String, defaultValue: Int) : State<Int> {
    /**
     * Every state change below reads this single Int, alters bits and writes the result back.
     */
    private val state = SpValue(spName, key, defaultValue, null, null)

    constructor(key: String, defaultValue: Int = 0) : this(null, key, defaultValue)

    @Deprecated("无需context", ReplaceWith("SpIntState(key, default)", "com.ixtafen.sp_state_notifier.SpIntState"))
    constructor(context: Context, key: String, defaultValue: Int = 0) : this(null, key, defaultValue)

    fun addState(flag: Int) {
        state.value = state.value or flag
    }

    fun clearState(flag: Int) {
        state.value = state.value and flag.inv()
    }

    fun containAnyState(flag: Int): Boolean {
        return state.value and flag != 0
    }

    fun hasState(flag: Int, doAction: () -> Unit): Boolean {
        // True only when every bit of flag is set, and always true for flag 0. For example, with
        // value 0b0110, flag 0b0010 gives true and 0b0011 gives false.
        val hasState = state.value and flag == flag
        if (hasState) {
            doAction()
        }
        return hasState
    }

    fun noState(flag: Int, addAction: () -> Boolean): Boolean {
        // Unlike noState(flag), this needs all bits of flag to be clear. Bits are added only when
        // addAction returns true, so a false result lets the action run again next time.
        val noState = state.value and flag == 0
        if (noState) {
            if (addAction()) addState(flag)
        }
        return noState
    }

    fun hasState(flag: Int): Boolean {
        return state.value and flag == flag
    }

    fun noState(flag: Int): Boolean {
        return state.value and flag != flag
    }

    fun notContainAnyState(flag: Int): Boolean {
        return flag and state.value == 0
    }

    override fun restState() {
        // Resets to 0, not to defaultValue.
        state.value = 0
    }

    override fun addState(number: Number) {
        // toInt keeps the low 32 bits, so a Long flag such as 1L shl 32 becomes 0 and changes
        // nothing.
        addState(number.toInt())
    }

    override fun clearState(number: Number) {
        clearState(number.toInt())
    }

    override fun containAnyState(number: Number): Boolean {
        return containAnyState(number.toInt())
    }

    override fun hasState(number: Number, function: () -> Unit): Boolean {
        return hasState(number.toInt(), function)
    }

    override fun noState(number: Number, function: () -> Boolean): Boolean {
        return noState(number.toInt(), function)
    }

    override fun hasState(number: Number): Boolean {
        return hasState(number.toInt())
    }

    override fun noState(number: Number): Boolean {
        return noState(number.toInt())
    }

    override fun notContainAnyState(number: Number): Boolean {
        return notContainAnyState(number.toInt())
    }

    override fun value(): Int {
        return state.value
    }
}
