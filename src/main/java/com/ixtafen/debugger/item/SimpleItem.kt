/*
 * Row that shows a label, with an optional value after a colon. The row handles its own clicks. A
 * click callback, when given, always wins. Otherwise a non-null value opens a dialog, and when
 * copyable is set, the value is also copied to the clipboard.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.R
import org.json.JSONObject
import com.ixtafen.debugger.DebuggerHelper

/**
 * 简单项目
 */
open class SimpleItem(
    val content: String,
    var value: String? = null,
    private val copyable: Boolean = false,
    viewCallback: ((View) -> Unit)? = null,
    private var callback: ((Context) -> Unit)? = null
) : RecyclerItem(viewCallback), View.OnClickListener {

    override val viewType: Int
        get() = -3

    override fun onBindView(view: View) {
        // Same indent rule as EditableItem, based on deep. For example, paddingRight 10 at deep 2
        // gives left padding 30.
        view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)

        view.setOnClickListener(this)
        // With no value, the bare label shows and the value field is emptied. This clears any text
        // left from an earlier binding.
        if (value == null) {
            view.findViewById<TextView>(R.id.content).text = content
            view.findViewById<TextView>(R.id.value).text = ""
        } else {
            view.findViewById<TextView>(R.id.content).text = "$content:"
            view.findViewById<TextView>(R.id.value).text = value
        }
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_simple, parent, false)
    }

    /**
     * Equality uses only content, so a String equal to the content also matches.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is String) {
            other == content
        } else other is SimpleItem && content == other.content
    }

    override fun toJson(parent: JSONObject) {
        parent.put(content, value)
    }

    override fun onClick(view: View?) {
        // Clicks count only when the view's tag is this item.
        if (view == null || view.tag != this) return

        val callback = callback
        // When a callback exists, it replaces the dialog entirely.
        if (callback != null) {
            callback(view.context)
            return
        }

        // Without a value there is no dialog.
        val value = value ?: return
        AlertDialog.Builder(view.context).also { builder ->
            val message = StringBuilder(value)
            // Only the raw value is copied. The note is added just to the dialog text.
            if (copyable) {
                message.append('\n').append("(值已复制)")
                DebuggerHelper.copy(view.context, value)
            }
            builder.setTitle(content).setMessage(message.toString())
        }.show()
    }
}
