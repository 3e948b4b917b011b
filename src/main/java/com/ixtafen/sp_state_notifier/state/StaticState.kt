/*
 * Long-backed counterpart of the Int flag set, giving 64 flag bits; it starts at 0 and changes in
 * place on add, clear and reset.
 */
package com.ixtafen.sp_state_notifier.state

class StaticState: State<Long> {

    private var state = 0L

    override fun value(): Long {
        return state
    }

    /**
     * doAction runs only when all mask bits are set.
     */
    override fun hasState(flag: Long, doAction: () -> Unit): Boolean = (state and flag == flag).apply {
        if (this) {
            doAction()
        }
    }

    override fun hasState(flag: Long): Boolean = state and flag == flag

    override fun noState(flag: Long) = state and flag != flag

    override fun containAnyState(flag: Long) = flag and state != 0L

    override fun notContainAnyState(flag: Long) = flag and state == 0L

    override fun addState(flag: Long) {
        state = state or flag
    }

    override fun clearState(flag: Long) {
        state = state and flag.inv()
    }

    override fun restState() {
        state = 0
    }

    /**
     * The result reflects the state before any bits are added by a true addAction.
     */
    override fun noState(flag: Long, addAction: () -> Boolean): Boolean = (state and flag == 0L).apply {
        if (this && addAction()) {
            addState(flag)
        }
    }
}
