/*
 * Renders one parameter as a row in the debugger list: the bound view shows the parameter's
 * registered name, or the quoted key, next to its current text. toJson writes the key with that
 * same text.
 */
package com.ixtafen.config.debugger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.analytics.config.R
import com.ixtafen.debugger.item.RecyclerItem
import com.ixtafen.pool.StateValue
import org.json.JSONObject

/**
 * One row per parameter held as a StateValue; the counterpart of DebuggerConfigInfo.
 */
class DebuggerConfigInfo2(var value: StateValue<String, Any>) : RecyclerItem(null) {

  /**
   * Matches a bare key string as well as another row, so a row can be found by its key alone.
   */
  override fun equals(other: Any?): Boolean {
    return when (other) {
      is String -> value.key == other
      is DebuggerConfigInfo2 -> value.key == other.value.key
      else -> false
    }
  }

  override val viewType: Int get() = 2

  override fun onBindView(view: View) {
    // The indent grows with nesting: a right padding of 20 at deep 1 gives a left padding of 40.
    view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
    val name = Debugger.descMap[value.key]?.name ?: "\"${value.key}\""
    view.findViewById<TextView>(R.id.content).text = "$name:"
    view.findViewById<TextView>(R.id.value).text = value.asString()
  }

  override fun onCreateRecycledView(parent: ViewGroup): View {
    return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_config, parent, false)
  }

  override fun toJson(parent: JSONObject) {
    parent.put(value.key, value.asString())
  }
}
