/*
 * Wraps a SharedPreference and republishes its changes to ValueChangeListener subscribers through
 * Notifier. Reads and writes of value go straight to the preference. The init block subscribes to
 * preference.observable and relays each reported value through notifyListeners, with this wrapper
 * as the source.
 */
package com.ixtafen.sp_state_notifier

import com.ixtafen.notifier.Notifier
import com.ixtafen.notifier.ValueChangeListener
import com.ixtafen.pool.ObservedTarget
import com.ixtafen.shared_preferences.SharedPreference
import listener.ChangeListener

class ObservablePreference<T>(
    filename: String?,
    key: String,
    default: T,
    namespace: String?,
    factory: (() -> T)?
) : Notifier<ValueChangeListener>() {
    private val preference = SharedPreference(filename, key, default, namespace, factory)
    constructor(
        key: String,
        default: T,
        namespace: String?,
        factory: (() -> T)?
    ) : this(null, key, default, namespace, factory)

    /**
     * Shortest form: null filename and no factory.
     */
    constructor(
        key: String,
        default: T,
        namespace: String? = null
    ) : this(null, key, default, namespace, null)

    init {
        preference.observable.addChangeListener(ChangeListener { target: ObservedTarget, value: Any, extra: Any? ->
            @Suppress("UNCHECKED_CAST")
            (value as? T)?.let { value ->
                notifyListeners { onValueChanged(value, this@ObservablePreference) }
            }
        })
    }

    var value: T
        get() = preference.value
        set(value) {
            preference.value = value
        }
}
