/*
 * Gives single-row items a viewType. The built-in row types are negative constants listed in
 * defaultInnerViewType, while VIEW_DEFAULT is zero.
 */
package com.ixtafen.debugger.item

import android.view.View

abstract class RecyclerItem(onLongClick: ((View) -> Unit)?): Item(onLongClick) {

    companion object {
        const val VIEW_BOOL_VALUE_ITEM = -5
        const val VIEW_VALUE_ITEM = -4
        const val VIEW_SIMPLE_ITEM = -3

        const val VIEW_DIVIDER_LINE = -2
        const val VIEW_TYPE_GROUP = -1

        const val VIEW_DEFAULT = 0

        val defaultInnerViewType = intArrayOf(VIEW_TYPE_GROUP, VIEW_DIVIDER_LINE, VIEW_SIMPLE_ITEM,
                VIEW_VALUE_ITEM, VIEW_BOOL_VALUE_ITEM)
    }

    abstract val viewType: Int

}
