/*
 * One debug-panel row for a config key and its current RemoteValue. When bound, it shows the name
 * from descMap (or the quoted key) and the value with a short source tag. A click opens a detail
 * dialog and copies the value to the clipboard, and a long click opens ValueEditDialog. Equality
 * against a plain String key is what lets Debugger find an existing row by key.
 */
package com.ixtafen.config.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.analytics.config.R
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.debugger.item.RecyclerItem
import org.json.JSONObject

class DebuggerConfigInfo(val key: String, var value: RemoteValue) : RecyclerItem(null), View.OnClickListener {

  init {
    onLongClick = ValueEditDialog(this)
  }

  /**
   * Equality uses only the key, whether compared with a String or with another row; the value is
   * ignored.
   */
  override fun equals(other: Any?): Boolean {
    return when (other) {
      is String -> key == other
      is DebuggerConfigInfo -> key == other.key
      else -> false
    }
  }

  override val viewType: Int get() {
    return 1
  }

  override fun onBindView(view: View) {
    // Left padding grows with nesting depth: with paddingRight 10 and deep 1, the left padding is
    // 20.
    view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
    view.setOnClickListener(this)
    view.setOnLongClickListener(this)
    val name = Debugger.descMap[key]?.name ?: "\"$key\""
    view.findViewById<TextView>(R.id.content).text = "$name:"
    // Only four sources get their own tag; every other source, including all the forced ones,
    // falls into the else tag.
    val state = when (value.source) {
      EwConfigSDK.ValueSource.STATIC -> "(默认值)"
      EwConfigSDK.ValueSource.LOCAL_SAVED -> "(上次值)"
      EwConfigSDK.ValueSource.REMOTE -> "(服务端值)"
      EwConfigSDK.ValueSource.LOCAL_CONFIG -> "(本地配置)"
      else -> "(限定值)"
    }
    view.findViewById<TextView>(R.id.value).text = "${value.asString()}$state"
  }

  override fun onCreateRecycledView(parent: ViewGroup): View {
    return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_config, parent, false)
  }

  override fun onClick(v: View?) {
    // Clicks are ignored unless the view's tag points at this row.
    if (v == null || v.tag != this) return
    val builder =  AlertDialog.Builder(v.context)
    val stringBuilder = StringBuilder().apply {
      append("key：\t")
      append(key)
      appendLine()
      append("值：\t")
      append(value.asString())
      appendLine()
      append("值来源：\t")
      // This when has no else branch, so adding a constant to ValueSource will not compile until
      // it gets a label here.
      val source = when (value.source) {
        EwConfigSDK.ValueSource.STATIC -> "应用内默认值"
        EwConfigSDK.ValueSource.LOCAL_SAVED -> "上次使用值"
        EwConfigSDK.ValueSource.REMOTE -> "服务器返回值"
        EwConfigSDK.ValueSource.LOCAL_CONFIG -> "本地配置值"
        EwConfigSDK.ValueSource.STATIC_FOR_USE -> "应用内默认使用值"
        EwConfigSDK.ValueSource.CONDITION -> "服务器条件匹配"
        EwConfigSDK.ValueSource.FORCE_APP -> "应用内限定值"
        EwConfigSDK.ValueSource.FORCE_REMOTE -> "服务器限定值"
        EwConfigSDK.ValueSource.FORCE_ADB -> "ADB限定值"
        EwConfigSDK.ValueSource.FORCE_DEBUG -> "调试限定值"
      }
      append(source)
      appendLine()
    }
    // The title and description are set only when descMap has an entry for the key.
    Debugger.descMap[key]?.also { param ->
      builder.setTitle(param.name)
      if (param.desc != null) stringBuilder.apply {
        append("说明：\t")
        append(param.desc)
        appendLine()
      }
    }
    builder.setMessage(stringBuilder.append("(值已复制到粘贴板)").toString())
    builder.show()

    // The clipboard receives value.toString(), while the dialog shows value.asString().
    val cm = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(null, value.toString()))
  }

  /**
   * With a descMap entry, the key maps to an object holding name, value and desc. A null desc
   * drops that field, because JSONObject.put with null removes the name. Without an entry, the key
   * maps straight to the value string.
   */
  override fun toJson(parent: JSONObject) {
    val param = Debugger.descMap[key]
    if (param != null) {
      val root = JSONObject().apply {
        put("name", param.name)
        put("value", value.asString())
        put("desc", param.desc)
      }
      parent.put(key, root)
    } else {
      parent.put(key, value.asString())
    }
  }
}
