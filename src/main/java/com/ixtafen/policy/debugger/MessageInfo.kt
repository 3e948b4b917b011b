/*
 * A debugger list row that inflates a simple item layout, indents it by deep, passes the view to
 * the supplied binder and forwards taps to onClick with the view's context.
 */
package com.ixtafen.policy.debugger

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtafen.debugger.item.RecyclerItem
import com.ixtafen.policy.R
import org.json.JSONObject

class MessageInfo(private val bindView: (View) -> Unit, onLongClick: ((View) -> Unit)? = null, var onClick: ((Context) -> Unit)? = null) : RecyclerItem(onLongClick), View.OnClickListener {

    override val viewType: Int get() {
        return 1
    }

    override fun onBindView(view: View) {
        // Left padding is right padding times (deep + 1); for example, 10 with deep 2 gives 30.
        view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        bindView(view)
    }

    override fun onClick(v: View?) {
        // Ignores taps unless the view's tag is this item.
        if (v == null || v.tag != this) return
        onClick?.invoke(v.context)
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.ew_policy_debugger_item_simple, parent, false)
    }

    override fun toJson(parent: JSONObject) {
    }
}
