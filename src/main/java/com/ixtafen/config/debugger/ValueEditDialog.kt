/*
 * Long-click handler for a config row. When the edit switch is on, it shows a text box holding the
 * current value and, on confirm, stores the trimmed text in the pool under "config_" plus the key;
 * otherwise it only shows a notice. The row's own value is not changed here.
 */
package com.ixtafen.config.debugger

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixtafen.analytics.config.R
import com.ixtafen.debugger.DebuggerDataManager

class ValueEditDialog(private val info: DebuggerConfigInfo) : (View) -> Unit {
  override fun invoke(view: View) {
    val context = view.context
    if(Debugger.debugConfig?.value == true) {
      val editText = LayoutInflater.from(context).inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText
      editText.setText(info.value.asString())
      // This is captured when the dialog opens, so the later comparison is against the value shown
      // at that moment.
      val lastValue = info.value.asString()
      AlertDialog.Builder(context).setTitle("修改在线参数值-重启后生效")
        .setView(editText)
        .setNegativeButton("取消", null)
        .setPositiveButton("修改") { i, j ->
          saveEdit(editText, lastValue, info, i, j)
        }
        .show()
    } else {
      AlertDialog.Builder(context)
        .setMessage("需先开启\"修改在线参数\"方可修改")
        .show()
    }

  }

  private fun saveEdit(editText: EditText, lastValue: String?, info: DebuggerConfigInfo, i: DialogInterface?, j: Int) {
    val value = editText.text.toString().trim()
    // Unchanged text is not written. Because of the trim, "5 " counts as equal to a last value of
    // "5" and nothing is stored.
    if (value != lastValue) {
      DebuggerDataManager.POOL.set("config_${info.key}", value)
    }
  }
}
