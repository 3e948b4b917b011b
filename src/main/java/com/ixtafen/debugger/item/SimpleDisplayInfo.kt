/*
 * Builds a read-only SimpleInfo row with two handlers: one shows a toast and copies the value, the
 * other opens a dialog titled by content. The JSON export uses the inherited form unless a custom
 * toast or dialog text was given.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.DebuggerHelper
import org.json.JSONException
import org.json.JSONObject

class SimpleDisplayInfo constructor(content: String, value: String? = null,
                                    private val toastTip: String? = null,
                                    private val dialogMessage: String? = null)
    : SimpleInfo(content, value,
        false, {
    /**
     * A fixed default text is used when toastTip is null.
     */
    Toast.makeText(it.context, toastTip ?: "值已复制", Toast.LENGTH_SHORT).show()
    DebuggerHelper.copy(it.context, value)
}
        , { context: Context ->
    (dialogMessage ?: value)?.let {
        AlertDialog.Builder(context).setTitle(content).setMessage(it).show()
    }
}) {

    @Throws(JSONException::class)
    override fun toJson(parent: JSONObject) {
        if (toastTip == null && dialogMessage == null) {
            super.toJson(parent)
        } else {
            // The custom form nests value, toastTip and dialogMessage under the content key and
            // leaves out any that are null.
            val obj = JSONObject()
            value?.let { obj.put("value", it) }
            toastTip?.let { obj.put("toastTip", it) }
            dialogMessage?.let { obj.put("dialogMessage", it) }

            parent.put(content, obj)
        }
    }
}
