/*
 * Wraps an SpValue of any type and turns changes to its underlying StateValue into callbacks for
 * OnValueChangeListener listeners. Reading and writing value goes straight to SpValue. The
 * observer registered at construction does the notifying, so listeners hear of any change that
 * StateValue reports.
 */
package com.ixtafen.sp_state_notifier

import android.content.Context
import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.intef.ValueObserver
import com.ixtafen.shared_preferences.SpValue

class SpValueNotifier<T> constructor(
    spName: String?, key: String, t: T, desc: String?,
    initCallback: (() -> T)?
) : ChangeNotifier<OnValueChangeListener<T>>() {
    private val spValue = SpValue(spName, key, t, desc, initCallback)

    var value: T
        get() = spValue.value
        set(value) {
            // No notification is sent here; the write reaches listeners through the observer
            // registered in init.
            spValue.value = value
        }

    constructor(key: String, t: T, desc: String?, initCallback: (() -> T)?)
        : this(null, key, t, desc, initCallback)

    constructor(key: String, t: T, desc: String? = null)
        : this(null, key, t, desc, null)

    @Deprecated("无需context", ReplaceWith("SpValueNotifier(key, default, desc)", "com.ixtafen.sp_state_notifier.SpValueNotifier"))
    constructor(context: Context, key: String, t: T, desc: String?) : this(null, key, t, desc, null)

    @Deprecated("无需context", ReplaceWith("SpValueNotifier(key, default)", "com.ixtafen.sp_state_notifier.SpValueNotifier"))
    constructor(context: Context, key: String, t: T) : this(null, key, t, null, null)

    /**
     * Runs after spValue is set because property initializers and init blocks execute in
     * declaration order; placed above spValue, it would read an uninitialized property.
     */
    init {
        spValue.stateValue.registerObserver(object : ValueObserver<String, Any>{
            override fun onValueChanged(target: StateValue<String, Any>, value: Any, oldValue: Any?) {
                // The cast is unchecked because T is erased; listeners get the new value with this
                // notifier as source, and oldValue is dropped.
                @Suppress("UNCHECKED_CAST")
                val newValue = value as? T ?: return
                notifyListeners {
                    onValueChange(newValue, this@SpValueNotifier)
                }
            }
        })
    }
}
