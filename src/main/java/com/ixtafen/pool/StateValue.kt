/*
 * Holds one pooled value together with its optional handler, bit flags, source level and
 * observers. setValue first loads from the handler quietly if the value was never assigned. It
 * then calls updateValue with invalidate=true, so the handler saves the value and observers are
 * told. Handler loads come back through updateValue with invalidate=false, which neither saves nor
 * notifies. loadValue alone tells observers, unless quiet is set. The as* methods convert the raw
 * value by its runtime type.
 */
package com.ixtafen.pool

import com.ixtafen.pool.handler.ValueHandler
import com.ixtafen.pool.intef.ValueObserver
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 池中的一个值. state的1位表示已绑定handler, 其余位由handler使用;
 * sourceLevel为0表示从未赋值
 */
class StateValue<K, V>(val key: K) {
    var value: V? = null
        private set
    var sourceLevel = 0
        private set
    private var state = 0
    private var handler: ValueHandler<K, V>? = null
    private val observers = CopyOnWriteArraySet<ValueObserver<K, V>>()

    /**
     * All bits of flag must be set, and noState is true when any bit is missing. For example, with
     * state 1 and flag 3, hasState is false and noState is true.
     */
    fun hasState(flag: Int) = state and flag == flag

    fun noState(flag: Int) = state and flag != flag

    fun addState(flag: Int) {
        state = state or flag
    }

    fun bindValueHandle(handler: ValueHandler<K, V>) {
        // The back-reference is set before the handler is stored, so the handler can read and
        // write this value from its first load.
        handler.stateValue = this
        this.handler = handler
        addState(1)
    }

    /**
     * 通过handler重新读取值
     * @param quiet 为true时读到的新值不通知observer
     */
    fun loadValue(quiet: Boolean) {
        // The old value is captured before the handler overwrites it through updateValue, so
        // observers receive the real previous value.
        val old = value
        handler?.loadValue()
        if (!quiet) notifyObservers(old)
    }

    /**
     * 修改值, 交由handler保存, 值不变时什么也不做
     */
    @JvmOverloads
    fun setValue(value: V?, level: Int = 100) {
        // When the value was never assigned, the stored value is loaded first, so the equality
        // check below compares against it and not against null.
        if (sourceLevel == 0) loadValue(true)
        updateValue(value, level, true)
    }

    /**
     * The level is replaced even when the value is unchanged. For example, with sourceLevel 0 and
     * value null, setValue(null) does not return early: onValueInvalidated runs, and notification
     * then stops because the value is null. If SpfValueHandler had loaded a stored value at level
     * 100, setting that same value again returns early and writes nothing.
     */
    internal fun updateValue(value: V?, level: Int, invalidate: Boolean) {
        val old = this.value
        val wasSet = sourceLevel != 0
        sourceLevel = level
        // 等于默认值的修改仍需保存
        if (old == value && (wasSet || !invalidate)) return
        this.value = value
        if (invalidate) {
            handler?.onValueInvalidated()
            notifyObservers(old)
        }
    }

    private fun notifyObservers(old: V?) {
        // A null new value, or one equal to the old value, reaches no observer.
        val newValue = value ?: return
        if (newValue == old) return
        observers.forEach { it.onValueChanged(this, newValue, old) }
    }

    fun registerObserver(observer: ValueObserver<K, V>) {
        // Set semantics mean an observer added twice is called once. Notification iterates over a
        // snapshot, so an observer added during a callback is first called on the next change.
        observers.add(observer)
    }

    fun asString(): String? = value?.toString()

    /**
     * Numbers are true when their Int part is nonzero, so 2.5 is true and 0.5 is false. A string
     * is true only when it trims to "true" in any case or to "1". Every other string is false, and
     * every other type gives null.
     */
    fun asBoolean(): Boolean? = when (val v = value) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> "true".equals(v.trim(), true) || "1" == v.trim()
        else -> null
    }

    /**
     * Fractional numbers are truncated, so 3.9 gives 3. Strings must trim to a whole integer, so
     * "3.5" gives null.
     */
    fun asInt(): Int? = when (val v = value) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull()
        else -> null
    }

    fun asLong(): Long? = when (val v = value) {
        is Number -> v.toLong()
        is String -> v.trim().toLongOrNull()
        else -> null
    }

    fun asFloat(): Float? = when (val v = value) {
        is Number -> v.toFloat()
        is String -> v.trim().toFloatOrNull()
        else -> null
    }

    fun asDouble(): Double? = when (val v = value) {
        is Number -> v.toDouble()
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }
}
