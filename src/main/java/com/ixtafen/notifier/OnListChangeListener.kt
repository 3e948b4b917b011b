/*
 * Declares list-change callbacks with empty default bodies, so an implementer overrides only the
 * events it needs.
 */
package com.ixtafen.notifier

/**
 * 列表改变监听
 */
interface OnListChangeListener<T> {

    fun onNotEmpty() {}

    fun onEmpty() {}

    fun onUpdateAll() {}

    fun onItemInserted(index: Int, value: T) {}

    fun onItemChanged(index: Int, value: T) {}

    fun onItemRemoved(index: Int) {}

    fun onItemMoved(from: Int, to: Int) {}

    fun onItemRangeInserted(index: Int, itemCount: Int) {}

    fun onItemRangeRemoved(index: Int, itemCount: Int) {}

}
