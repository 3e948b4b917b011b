/*
 * Mutable Int-backed State starting at 0: queries mask the stored bits, add ORs them in, clear
 * ANDs with the inverted mask.
 */
package com.ixtafen.sp_state_notifier.state

class StaticIntState: State<Int> {

    private var state = 0

    override fun value(): Int {
        return state
    }

    override fun hasState(flag: Int, doAction: () -> Unit): Boolean = (state and flag == flag).apply {
        if (this) {
            doAction()
        }
    }

    override fun hasState(flag: Int): Boolean = state and flag == flag

    override fun noState(flag: Int) = state and flag != flag

    override fun containAnyState(flag: Int) = flag and state != 0

    override fun notContainAnyState(flag: Int) = flag and state == 0

    override fun addState(flag: Int) {
        state = state or flag
    }

    override fun clearState(flag: Int) {
        state = state and flag.inv()
    }

    override fun restState() {
        state = 0
    }

    /**
     * Tests that none of the mask bits are set, which is stricter than noState(flag), then adds
     * them only if addAction returns true. Returns the test result.
     */
    override fun noState(flag: Int, addAction: () -> Boolean): Boolean = (state and flag == 0).apply {
        if (this && addAction()) {
            addState(flag)
        }
    }
}
