/*
 * Same bit-flag state as the Int variant, but held in a 64-bit Long persisted through SpValue, so
 * up to 64 separate flags fit. It has no listeners, so a reader sees a change only on its next
 * query.
 */
package com.ixtafen.sp_state_notifier

import android.content.Context
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.state.State

/**
 * 使用sp保存变化的状态变量, long由多个状态构成, 使用sp本地化
 * addState/clearState方法进行状态变更, 可同时变更多个状态
 *
 * 使用方法可参考[SpStateNotifier]注释
 */
class SpState constructor(spName: String?, key: String, defaultValue: Long) : State<Long> {
    private val state = SpValue(spName, key, defaultValue, null, null)

    constructor(key: String, defaultValue: Long = 0) : this(null, key, defaultValue)

    @Deprecated("无需context", ReplaceWith("SpState(key, default)", "com.ixtafen.sp_state_notifier.SpState"))
    constructor(context: Context, key: String, defaultValue: Long = 0) : this(null, key, defaultValue)

    override fun addState(flag: Long) {
        state.value = state.value or flag
    }

    override fun clearState(flag: Long) {
        // Clears only the bits in flag: value 0b0111 with flag 0b0010 is AND-ed with the inverted
        // flag, giving 0b0101.
        state.value = state.value and flag.inv()
    }

    override fun containAnyState(flag: Long): Boolean {
        return state.value and flag != 0L
    }

    override fun hasState(flag: Long, doAction: () -> Unit): Boolean {
        val hasState = state.value and flag == flag
        if (hasState) {
            doAction()
        }
        return hasState
    }

    override fun noState(flag: Long, addAction: () -> Boolean): Boolean {
        val noState = state.value and flag == 0L
        if (noState) {
            if (addAction()) addState(flag)
        }
        return noState
    }

    override fun hasState(flag: Long): Boolean {
        // True only if all bits of flag are set: value 0b0101 and flag 0b0110 gives 0b0100, which
        // is not equal to flag, so false; a flag of 0 is always true.
        return state.value and flag == flag
    }

    override fun noState(flag: Long): Boolean {
        return state.value and flag != flag
    }

    override fun notContainAnyState(flag: Long): Boolean {
        return flag and state.value == 0L
    }

    /**
     * 重置所有状态
     */
    override fun restState() {
        // Writes zero, not the constructor's defaultValue, so after a reset the stored value can
        // differ from the default.
        state.value = 0L
    }

    override fun value(): Long {
        return state.value
    }
}
