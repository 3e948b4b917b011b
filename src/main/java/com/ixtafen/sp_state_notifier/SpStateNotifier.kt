/*
 * Combines the Long bit-flag logic with change listeners by storing the value in an
 * SpValueNotifier. Each mutator computes the new bits and makes one write to that notifier. The
 * notifier's observer on the stored value, not this class, calls the listeners, so a flag with
 * several bits is reported as one change.
 */
package com.ixtafen.sp_state_notifier

import com.ixtafen.notifier.Listenable
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.sp_state_notifier.state.State

/**
 * 使用sp可监听并保存变化的状态变量, long由多个状态构成, 使用sp本地化
 * addState/clearState方法进行状态变更, 可同时变更多个状态, 但可能只触发一次监听
 *
 * 使用方法可参考:
 * [SpState], [SpIntState], [StaticStateNotifier]
 */
class SpStateNotifier constructor(spName: String?, key: String, defaultValue: Long) : State<Long>, Listenable<OnValueChangeListener<Long>> {
    private val state = SpValueNotifier(spName, key, defaultValue, null, null)

    constructor(key: String, defaultValue: Long = 0) : this(null, key, defaultValue)

    override fun addState(flag: Long) {
        // Writes even when the bits are already set; whether such a write reaches listeners
        // depends on SpValue's change tracking.
        state.value = state.value or flag
    }

    override fun clearState(flag: Long) {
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
        return state.value and flag == flag
    }

    override fun noState(flag: Long): Boolean {
        // True when at least one bit of flag is missing: value 0b0101 and flag 0b0110 give true,
        // even though bit 0b0100 is set.
        return state.value and flag != flag
    }

    override fun notContainAnyState(flag: Long): Boolean {
        return flag and state.value == 0L
    }

    /**
     * 重置所有状态
     */
    override fun restState() {
        state.value = 0L
    }

    override fun value(): Long {
        return state.value
    }

    /**
     * Listeners are held by the inner SpValueNotifier, and that object, not this wrapper, is
     * passed to them as the change source.
     */
    override fun addListener(listener: OnValueChangeListener<Long>) {
        state.addListener(listener)
    }

    override fun removeListener(listener: OnValueChangeListener<Long>) {
        state.removeListener(listener)
    }
}
