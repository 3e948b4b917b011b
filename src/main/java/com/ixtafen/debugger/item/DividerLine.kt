/*
 * Draws a separator row whose left inset grows with nesting depth, and adds nothing to the JSON
 * export.
 */
package com.ixtafen.debugger.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtafen.debugger.R
import org.json.JSONObject

class DividerLine : RecyclerItem(null) {

    override val viewType: Int
        get() = VIEW_DIVIDER_LINE

    override fun onBindView(view: View) {
        // Depth is scaled by 16dp, so depth 2 at density 2.0 gives 64px.
        view.setPadding((deep * 16f * view.resources.displayMetrics.density).toInt(), 0, 0, 0)
    }

    override fun onCreateRecycledView(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.debugger_divider_line, parent, false)

    override fun toJson(parent: JSONObject) {
        // Nothing
    }
}
