/*
 * An editable debugger row holding a typed value: the field's Done action parses the text with
 * call, the result passes through the optional onValueChange hook, and when debugKey is set the
 * value is restored from and written back to DebuggerDataManager.POOL.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.R

import org.json.JSONObject

open class ValueInfo<T>(val content: String,
                        _value: T,
                        val call: (String) -> T,
                        val debugKey: String? = null,
                        onLongClick: ((View) -> Unit)? = null,
                        val onValueChange: ((Context?, T, T) -> T?)? = null)
    : RecyclerItem(onLongClick), TextView.OnEditorActionListener {

    private var _value = _value
    val value get() = _value

    init {
        debugKey?.let {
            val stateValue = DebuggerDataManager.POOL.getValue(it, true)
            // A stored value is used only when it is non-null and differs; it is converted by the
            // runtime type of the current value, and other types are rebuilt from their string
            // form through call.
            if (stateValue.value != null && stateValue.value != value) (when (value) {
                is Boolean -> stateValue.asBoolean() as? T
                is Int -> stateValue.asInt() as? T
                is Long -> stateValue.asLong() as? T
                is Float -> stateValue.asFloat() as? T
                is Double -> stateValue.asDouble() as? T
                is String -> stateValue.asString() as? T
                // item类型的值，只能这样吧
                else -> {
                    val t = stateValue.asString()
                    if (t == null) null else call(t)
                }
            })?.let { newValue -> setValue(newValue) }
        }
    }

    override fun equals(other: Any?) = if (other is String) other == content else if (other is ValueInfo<*>) content == other.content else false

    override val viewType get() = -4

    override fun onBindView(view: View) {
        view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
        view.findViewById<TextView>(R.id.content).run {
            text = "$content:"
        }
        view.findViewById<EditText>(R.id.value).run {
            setText(value.toString())
            setOnEditorActionListener(this@ValueInfo)
        }
    }

    override fun onCreateRecycledView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.debugger_item_value, parent, false)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> v?.text?.toString()?.run {
                v.clearFocus()
                // The field is rewritten afterwards because onValueChange may substitute another
                // value, so the text shows what was actually stored.
                setValue(v.context, call(this))
                v.setText(value.toString())
                true
            }?:false
            else -> false
        }
    }

    fun setValue(value: T) {
        if(value == _value) return
        // A null result from onValueChange keeps the proposed value: with current 5 and input 7, a
        // hook returning null gives 7 and one returning 6 gives 6.
        _value = onValueChange?.let { it(null, value, _value) }?:value
        debugKey?.let { DebuggerDataManager.POOL.set(it, _value as Any) }
    }

    fun setValue(context: Context, value: T) {
        // Equal values return early, so neither the hook nor the pool write happens.
        if(value == _value) return
        _value = onValueChange?.let { it(context, value, _value) }?:value
        debugKey?.let { DebuggerDataManager.POOL.set(it, _value as Any) }
    }

    override fun toJson(parent: JSONObject) {
        parent.put(content, value)
    }
}
