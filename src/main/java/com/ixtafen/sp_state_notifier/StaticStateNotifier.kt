/*
 * Holds Long bit flags in memory only, starting at 0 and lost with the instance, and notifies
 * listeners directly. Each mutator returns early when the bits would stay as they are. So
 * listeners are called only for real changes and receive the value after the change.
 */
package com.ixtafen.sp_state_notifier

import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.sp_state_notifier.state.State

/**
 * 不保存变化的状态变量, long由多个状态构成
 * addState/clearState方法进行状态变更, 可同时变更多个状态, 但可能只触发一次监听
 *
 * 使用方法可参考[SpStateNotifier]注释
 */
class StaticStateNotifier : ChangeNotifier<OnValueChangeListener<Long>>(), State<Long> {
    private var state = 0L

    override fun addState(flag: Long) {
        // Skips when every bit of flag is already set. With state 0b0011 and flag 0b0110 it
        // continues, stores 0b0111 and reports 0b0111.
        if (state and flag == flag) return
        state = state or flag
        notifyListeners {
            onValueChange(state, this@StaticStateNotifier)
        }
    }

    override fun clearState(flag: Long) {
        // Skips only when none of the bits is set; a partial overlap still clears the set bits and
        // notifies.
        if (state and flag == 0L) return
        state = state and flag.inv()
        notifyListeners {
            onValueChange(state, this@StaticStateNotifier)
        }
    }

    override fun containAnyState(flag: Long): Boolean {
        return state and flag != 0L
    }

    override fun hasState(flag: Long, doAction: () -> Unit): Boolean {
        val hasState = state and flag == flag
        if (hasState) {
            doAction()
        }
        return hasState
    }

    override fun noState(flag: Long, addAction: () -> Boolean): Boolean {
        val noState = state and flag == 0L
        if (noState) {
            // Goes through addState, so a true result from addAction also notifies listeners.
            if (addAction()) addState(flag)
        }
        return noState
    }

    override fun hasState(flag: Long): Boolean {
        return state and flag == flag
    }

    override fun noState(flag: Long): Boolean {
        return state and flag != flag
    }

    override fun notContainAnyState(flag: Long): Boolean {
        return flag and state == 0L
    }

    /**
     * 重置所有状态
     */
    override fun restState() {
        if (state == 0L) return
        state = 0L
        notifyListeners {
            onValueChange(state, this@StaticStateNotifier)
        }
    }

    override fun value(): Long {
        return state
    }
}
