/*
 * Backs a pool value with the debugger_info SharedPreferences: the saved entry is loaded once per
 * value, and each invalidation writes the current value back or removes it when null.
 */
package com.ixtafen.debugger.others

import android.content.SharedPreferences

import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.ValueHandler

class DebuggerValueHandler : ValueHandler<String, Any>() {

    private fun getSavedValue(): Any? {
        return SpfHelper.getSpf("debugger_info")?.let {
            if(it.contains(stateValue.key)) it.all?.get(stateValue.key) else null
        }
    }

    override fun loadValue() {
        // State 2 marks the load as done, so later calls skip reading preferences.
        if(stateValue.hasState(2)) return
        getSavedValue()?.let {
            setValue(it, 200)
        }
        stateValue.addState(2)
    }

    override fun onValueInvalidated() {
        val value = _value
        SpfHelper.getSpf("debugger_info")?.edit()?.apply {
            val key = stateValue.key!!
            if (value == null) {
                remove(key)
            } else when(value) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
            }
        }?.apply()
    }
}
