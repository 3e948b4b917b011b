/*
 * Keeps a set of Int bit flags in an SpValue under the given key and sp name, so every query reads
 * the stored value and every change writes a new value back. Several flags can be OR-ed into one
 * argument, and queries test whether all, any or none of its bits are present.
 */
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
    private val state = SpValue(spName, key, defaultValue, null, null)

    constructor(key: String, defaultValue: Int = 0) : this(null, key, defaultValue)

    /**
     * The context is ignored; this behaves like the key-only constructor, with a null sp name.
     */
    @Deprecated("无需context", ReplaceWith("SpIntState(key, default)", "com.ixtafen.sp_state_notifier.SpIntState"))
    constructor(context: Context, key: String, defaultValue: Int = 0) : this(null, key, defaultValue)

    override fun addState(flag: Int) {
        state.value = state.value or flag
    }

    override fun clearState(flag: Int) {
        state.value = state.value and flag.inv()
    }

    override fun containAnyState(flag: Int): Boolean {
        return state.value and flag != 0
    }

    override fun hasState(flag: Int, doAction: () -> Unit): Boolean {
        val hasState = state.value and flag == flag
        if (hasState) {
            doAction()
        }
        return hasState
    }

    override fun noState(flag: Int, addAction: () -> Boolean): Boolean {
        // Requires every bit of flag to be absent, unlike noState(flag), which is true when any
        // single bit is missing; if addAction returns true, all the bits are then set, with the
        // check and the write done as separate steps.
        val noState = state.value and flag == 0
        if (noState) {
            if (addAction()) addState(flag)
        }
        return noState
    }

    override fun hasState(flag: Int): Boolean {
        return state.value and flag == flag
    }

    override fun noState(flag: Int): Boolean {
        return state.value and flag != flag
    }

    override fun notContainAnyState(flag: Int): Boolean {
        return flag and state.value == 0
    }

    override fun restState() {
        state.value = 0
    }

    override fun value(): Int {
        return state.value
    }
}
