/*
 * Loads its value from one SharedPreferences key and writes it back whenever the value is changed.
 * A missing key yields the callback's value at level 0, so the first explicit set still saves even
 * an equal value.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.expand.SpfHelper

/**
 * 值保存在SharedPreferences中, 未保存时取initCallback的值(不保存)
 */
class SpfValueHandler private constructor(
    private val key: String,
    private val spName: String?,
    private val initCallback: () -> Any
) : ValueHandler<String, Any>() {

    companion object {
        @JvmStatic
        fun newInstance(key: String, spName: String?, initCallback: () -> Any) = SpfValueHandler(key, spName, initCallback)
    }

    override fun loadValue() {
        // With no Application bound, the load returns at once and the StateValue keeps its
        // previous value and level.
        val spf = SpfHelper.getSpf(spName) ?: return
        if (spf.contains(key)) {
            // The value is read from the full map, so any stored type comes back as it was
            // written.
            setValue(spf.all[key], 100)
        } else {
            // 默认值不算已初始化
            setValue(initCallback(), 0)
        }
    }

    override fun onValueInvalidated() {
        // A null current value removes the key through SpfHelper.set.
        SpfHelper.set(key, _value, spName)
    }
}
