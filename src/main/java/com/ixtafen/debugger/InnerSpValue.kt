/*
 * Shows one SpValue as an editable debugger row and writes edits back to it. addValue, only while
 * the debugger is enabled, puts the row into the "inner_value" group, creating and registering
 * that group on first use. Binding shows the desc or key and the current value, or a hint naming
 * the default while sourceLevel is 0. Pressing Done parses the text by the default's runtime type
 * and assigns it, and a click shows the text in a toast and copies it.
 */
package com.ixtafen.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.RecyclerItem
import com.ixtafen.shared_preferences.SpValue
import org.json.JSONObject

internal class InnerSpValue<T>(private val target: SpValue<T>) : RecyclerItem(null), TextView.OnEditorActionListener, View.OnClickListener {

  companion object {
    fun <T> addValue(data: InnerSpValue<T>) {
      if (!DebuggerDataManager.enable) return
      (DebuggerDataManager["inner_value"]?: Group("内部参数状态").apply {
        DebuggerDataManager["inner_value"] = this
      }).run {
        // Skips a row already in the group, so repeated calls with the same object add it once.
        if (!contains(data)) add(data)
      }
    }
  }
  override fun onBindView(view: View) {
    view.setOnClickListener(this)
    view.findViewById<TextView>(R.id.content)!!.text = target.desc ?: target.key
    view.findViewById<EditText>(R.id.value)!!.also {
      if(target.stateValue.sourceLevel != 0) {
        it.setText(target.value?.toString())
      } else {
        it.setText(null)
        it.hint = "未初始化(默认:${target.default})"
      }
    }.setOnEditorActionListener(this)
  }

  override fun onClick(v: View?) {
    // Acts only when the clicked view is tagged with this item, and other clicks are ignored.
    if (v == null || v.tag != this) return
    val s = v.findViewById<EditText>(R.id.value)!!.text.toString()
    Toast.makeText(v.context, s, Toast.LENGTH_LONG).show()
    val cm = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(null, s))
  }

  override fun onCreateRecycledView(parent: ViewGroup): View {
    return LayoutInflater.from(parent.context).inflate(com.ixtafen.glibrary.common.R.layout.debugger_item_sp_value, parent, false)
  }

  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId != EditorInfo.IME_ACTION_DONE || v == null) return false
    val s = v.text?.toString()?: return false
    try {
      // Example: with default 3, "12" becomes 12, while "abc" throws and returns false so nothing
      // is written; a default of any other type, or null, also returns false.
      val r: Any = when (target.default) {
        is Int -> s.toInt()
        is Boolean -> s.toBoolean()
        is Float -> s.toFloat()
        is Long -> s.toLong()
        is String -> s
        else -> return false
      }
      (target as SpValue<Any>).value = r
    } catch (e: Exception) {
      return false
    }
    // Focus is cleared only after a successful write, and returning true consumes the Done action.
    v.clearFocus()
    return true
  }

  override val viewType: Int
    get() = com.ixtafen.glibrary.common.R.layout.debugger_item_sp_value

  /**
   * This row adds nothing to the exported JSON.
   */
  override fun toJson(parent: JSONObject) {}
}
