/*
 * Base for debugger list entries: subclasses create and fill row views, export themselves to JSON,
 * and may react to long clicks. onBindRecycledView tags the view with this item before binding.
 * The long-click handler checks that tag, so a recycled view only triggers the item currently
 * bound to it.
 */
package com.ixtafen.debugger.item

import android.view.View
import android.view.ViewGroup
import org.json.JSONException
import org.json.JSONObject

abstract class Item(protected var onLongClick: ((View) -> Unit)?)
    : View.OnLongClickListener {

    var deep = 0
        set(value) {
            field = value
            if (this is Group) {
                dividerLine.deep = value
                forEach { it.deep = value + 1 }
            }
        }

    abstract fun onCreateRecycledView(parent: ViewGroup): View

    fun onBindRecycledView(view: View) {
        view.setTag(this)
        if (onLongClick != null) {
            view.setOnLongClickListener(this)
        }
        onBindView(view)
    }

    protected abstract fun onBindView(view: View)

    @Throws(JSONException::class)
    abstract fun toJson(parent: JSONObject)

    override fun onLongClick(v: View?): Boolean {
        val action = onLongClick
        if (v?.getTag() == this && action != null) {
            action(v)
            return true
        }
        return false
    }

    private var _pos = 0

    val pos: Int
        get() = _pos

    open fun setPos(pos: Int) {
        _pos = pos
    }
}
