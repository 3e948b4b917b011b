/*
 * Maps each key to one StateValue, created the first time the key is asked for and kept for the
 * life of the pool. get, set and getString all call getValue with load=true. Each call therefore
 * binds a handler from onCreateStateValue if none is bound yet, and makes the handler reload
 * quietly. The map is concurrent, so lookups from several threads share one entry per key.
 */
package com.ixtafen.pool

import com.ixtafen.pool.handler.ValueHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * key-value池, 每个key一个StateValue; onCreateStateValue给出key的值来源
 */
open class TStatePool<K, V> {
    private val values = ConcurrentHashMap<K, StateValue<K, V>>()

    open fun onCreateStateValue(key: K): ValueHandler<K, V>? = null

    /**
     * @param load 为true时绑定onCreateStateValue的handler(尚未绑定时)并读取值
     */
    fun getValue(key: K, load: Boolean): StateValue<K, V> {
        val sv = values.getOrPut(key) { StateValue(key) }
        if (load) {
            // The hook is asked only while bit 1 is clear. If it returns null, it is asked again
            // at the next load.
            if (sv.noState(1)) onCreateStateValue(key)?.let { sv.bindValueHandle(it) }
            // The load is quiet, so plain reads never fire observers.
            sv.loadValue(true)
        }
        return sv
    }

    operator fun get(key: K): V? = getValue(key, true).value

    operator fun set(key: K, value: V?) {
        getValue(key, true).setValue(value)
    }

    fun getString(key: K): String? = getValue(key, true).asString()

    fun getString(key: K, default: String): String = getString(key) ?: default
}
