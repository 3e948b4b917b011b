/*
 * Callback that receives the changed StateValue, its new non-null value and the previous value.
 */
package com.ixtafen.pool.intef

import com.ixtafen.pool.StateValue

/**
 * 值变化监听
 */
interface ValueObserver<K, V> {
    fun onValueChanged(target: StateValue<K, V>, value: V, oldValue: V?)
}
