/*
 * A debugger action run with a context: an input dialog takes the key, and its confirm button
 * opens a second dialog with the value's text and source.
 */
package com.ixtafen.config.debugger

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.DebuggerHelper

/**
 * Asks for a key and shows the value the app reads for it, with its source.
 */
object GainRemoteValue : (Context) -> Unit {
  override fun invoke(context: Context) {
    val edit = DebuggerHelper.getEditText(context)
    AlertDialog.Builder(context)
      .setTitle("输入参数key")
      .setView(edit)
      .setNegativeButton("取消", null)
      .setPositiveButton("获取") { _, _ ->
        val key = edit.text.toString().trim()
        if (key.isNotBlank()) {
          // Peeking does not store the key, so no value listener is told and nothing is added to
          // the debugger list.
          val value = EwConfigSDK.peekConfigValue(key)
          AlertDialog.Builder(context)
            .setTitle(Debugger.descMap[key]?.name ?: key)
            .setMessage("值：\t${value.string}\n值来源：\t${value.source}")
            .show()
        }
      }
      .show()
  }
}
