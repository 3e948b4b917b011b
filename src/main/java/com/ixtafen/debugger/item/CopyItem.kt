/*
 * Extends SimpleItem with a copy action. The view callback it gives the parent shows toastTip, or
 * a default text, and copies value. The click callback shows a dialog titled with content, holding
 * dialogMessage or else value, and shows nothing when both are null.
 */
package com.ixtafen.debugger.item

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import com.ixtafen.debugger.DebuggerHelper

/**
 * 内容项目，可复制
 */
class CopyItem(
    content: String,
    value: String? = null,
    private val toastTip: String? = null,
    private val dialogMessage: String? = null
) : SimpleItem(
    content,
    value,
    false,
    { view ->
        Toast.makeText(view.context, toastTip ?: "值已复制", Toast.LENGTH_SHORT).show()
        DebuggerHelper.copy(view.context, value)
    },
    {
        (dialogMessage ?: value)?.let { message ->
            AlertDialog.Builder(it).setTitle(content).setMessage(message).show()
        }
    }
) {

    override fun toJson(parent: JSONObject) {
        // Writes a nested object only when a tip or message is set. For example, tip "x" with
        // value "v" gives {content: {value: "v", toastTip: "x"}}. Otherwise it writes SimpleItem's
        // plain content-to-value pair.
        if (toastTip != null || dialogMessage != null) {
            parent.put(content, JSONObject().also {
                value?.let { v -> it.put("value", v) }
                toastTip?.let { v -> it.put("toastTip", v) }
                dialogMessage?.let { v -> it.put("dialogMessage", v) }
            })
        } else {
            super.toJson(parent)
        }
    }
}
