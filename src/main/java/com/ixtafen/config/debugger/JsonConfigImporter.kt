/*
 * Opens a dialog for pasting a JSON object. Each top-level entry is written as a string into the
 * debugger pool under "config_" plus its key, and the edit switch is turned on.
 */
package com.ixtafen.config.debugger

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import org.json.JSONException
import org.json.JSONObject

object JsonConfigImporter : (Context) -> Unit {
  override fun invoke(context: Context) {
    val edit: EditText = DebuggerHelper.getEditText(context)
    AlertDialog.Builder(context)
      .setTitle("输入配置的json")
      .setView(edit)
      .setNegativeButton("取消", null)
      .setPositiveButton("配置") { i, j ->
        val content = edit.text.toString().trim()
        if (content.isNotBlank()) {
          // Text that does not parse closes the dialog with nothing stored.
          val jsonObject = try { JSONObject(content) } catch (e: JSONException) { return@setPositiveButton }
          val it = jsonObject.keys()
          while (it.hasNext()) {
            val key = it.next()
            val value = jsonObject.opt(key) ?: continue
            // Values are stringified, so {"ad_on": true} stores "true" under "config_ad_on", and
            // nested objects are stored as their JSON text.
            DebuggerDataManager.POOL.set("config_$key", value.toString())
            // This runs once per stored key, so an empty object leaves the switch as it was.
            Debugger.debugConfig?.setValue(true)
          }
        }
      }
      .show()
  }
}
