/*
 * Binds one preference key to a typed property backed by a StateValue from StatePool. The
 * StateValue is fetched and wired to an SpfValueHandler on first use, then cached. Reads reload it
 * and convert the result according to the runtime type of default. Writes pass the value straight
 * to the StateValue. A non-null desc registers the instance with InnerSpValue during construction.
 */
package com.ixtafen.shared_preferences

import android.content.Context

import com.ixtafen.debugger.InnerSpValue
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.SpfValueHandler

import kotlin.ReplaceWith

open class SpValue<T>(
    internal val spName: String?,
    internal val key: String,
    internal val default: T,
    internal val desc: String?,
    private val initCallback: (() -> T)?
) {
    constructor(key: String, o: T, desc: String? = null, initCallback: (() -> T)? = null) : this(null, key, o, desc, initCallback)
    @Deprecated("无需context", ReplaceWith("SpValue(key, default, desc, initCallback)", "com.ixtafen.shared_preferences.SpValue"))
    constructor(context: Context, key: String, o: T, desc: String?, initCallback: (() -> T)? = null) : this(null, key, o, desc, initCallback)
    @Deprecated("无需context", ReplaceWith("SpValue(key, default, null, initCallback)", "com.ixtafen.shared_preferences.SpValue"))
    constructor(context: Context, key: String, o: T, initCallback: (() -> T)? = null) : this(null, key, o, null, initCallback)

    /**
     * Stays null until stateValue is first read, then holds the pooled StateValue for every later
     * get and set.
     */
    private var _stateValue: StateValue<String, Any>? = null

    var value: T
        get() {
        // Every read calls loadValue(true) before converting, rather than reusing an earlier
        // result.
        stateValue.loadValue(true)
        // The conversion is chosen by the runtime type of default, so a default of 0 reads with
        // asInt and false reads with asBoolean. Any other type, such as Double, leaves result
        // null.
        val result = when (default) {
            is Int -> stateValue.asInt()
            is Boolean -> stateValue.asBoolean()
            is Float -> stateValue.asFloat()
            is Long -> stateValue.asLong()
            is String -> stateValue.asString()
            else -> {
                null
            }
        }
        // A null conversion falls back to default, so an unsupported T always reads as its
        // default.
        @Suppress("UNCHECKED_CAST")
        return (result ?: default) as T
    }

        set(value) {
        stateValue.setValue(value)
    }

    internal val stateValue: StateValue<String, Any>
        get() {
            var sv = _stateValue
            if (sv != null) return sv
            // When spName is null, the default file is used. For example, spName "cfg" with key
            // "token" gives the pool name "cfg-token".
            val spName = spName ?: SpfHelper.getDefaultSpfName()
            // values in the default preferences file are keyed without a file prefix
            val valueName = if (spName == SpfHelper.getDefaultSpfName()) key
            else "$spName-$key"
            sv = StatePool.getValue(valueName, false)
            // A handler is bound only when noState(1) is true, so SpValues that share a pool name
            // reuse the first binding. Its initial value is initCallback's result if that is
            // non-null, otherwise default.
            if (sv.noState(1)) {
                sv.bindValueHandle(SpfValueHandler.newInstance(key, spName) {
                    initCallback?.invoke() ?: default as Any
                })
            }
            _stateValue = sv
            return sv
        }

    /**
     * Only instances with a non-null desc are added to InnerSpValue, and this happens once per
     * construction.
     */
    init {
        desc?.also {
            InnerSpValue.addValue(InnerSpValue(this))
        }
    }
}
