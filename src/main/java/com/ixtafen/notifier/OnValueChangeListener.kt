package com.ixtafen.notifier

/**
 * 值改变监听
 */
interface OnValueChangeListener<T> {

    /**
     * 值发生变化
     */
    fun onValueChange(value: T, tag: Any, vararg extras: Any)

}
