/*
 * A debugger list row showing a label and an optional value: binding fills the two text views and
 * registers the item as click listener, and a click runs a custom action or shows the value in a
 * dialog, optionally copying it.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixtafen.debugger.DebuggerHelper
import com.ixtafen.debugger.R

import org.json.JSONObject

open class SimpleInfo(val content: String,
                      var value: String? = null,
                      val copyOnClick: Boolean = false,
                      onLongClick: ((View) -> Unit)? = null,
                      var onClick: ((Context) -> Unit)? = null) : RecyclerItem(onLongClick), View.OnClickListener {

    /**
     * Items compare equal to another SimpleInfo or to a plain String by content alone, so a lookup
     * by label finds the row.
     */
    override fun equals(other: Any?) = if (other is String) other == content else if (other is SimpleInfo) content == other.content else false

    override val viewType get() = -3

    override fun onBindView(view: View) {
        // Left padding grows with nesting depth: right padding 16 and deep 1 give left padding 32.
        view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        if (value == null) {
            view.findViewById<TextView>(R.id.content).text = content
            view.findViewById<TextView>(R.id.value).text = ""
        } else {
            view.findViewById<TextView>(R.id.content).run {
                text = "$content:"
            }
            view.findViewById<TextView>(R.id.value).text = value
        }
    }

    override fun onClick(v: View?) {
        if (v?.tag != this) return
        // A custom onClick wins; otherwise a non-null value is shown in a dialog titled with
        // content, with a note line appended when it is also copied; with neither, nothing
        // happens.
        onClick?.let { it(v!!.context) } ?: value?.let { StringBuilder(it).run {
            if(copyOnClick) {
                append('\n').append("(值已复制)")
                DebuggerHelper.copy(v!!.context, it)
            }
            AlertDialog.Builder(v!!.context).setTitle(content).setMessage(toString()).show()
        }}?:return
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.debugger_item_simple, parent, false)
    }

    override fun toJson(parent: JSONObject) {
        parent.put(content, value)
    }
}
