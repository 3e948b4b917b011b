/*
 * Base class linking a StateValue to its storage. Subclasses report values they read through
 * setValue, which neither saves nor notifies. onValueInvalidated is called after each real change,
 * so the new value can be persisted.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.StateValue

/**
 * 值的来源与保存: loadValue读取值, onValueInvalidated在值被修改后保存
 */
abstract class ValueHandler<K, V> {
    /**
     * bindValueHandle assigns this; using the handler before binding throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stateValue: StateValue<K, V>
        internal set

    protected val _value: V?
        get() = stateValue.value

    /**
     * 读取到的值, 不会回调onValueInvalidated
     */
    protected fun setValue(value: V?, level: Int) {
        // invalidate=false keeps a load from being written back or reported as a change.
        stateValue.updateValue(value, level, false)
    }

    abstract fun loadValue()

    abstract fun onValueInvalidated()
}
