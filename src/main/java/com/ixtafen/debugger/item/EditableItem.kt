/*
 * Abstract list row that shows a label and an editable text field. `call` parses the typed text
 * into a value, and an optional onChange hook can replace that value before it is stored. When key
 * is set, every accepted value is written to AppContext.pool() under that key, and init reads it
 * back. Edits made through the keyboard go through onEditorAction and then updateValue, which has
 * a Context. Code that has no Context uses setValue, which runs onChange with a null receiver.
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
import com.ixtafen.debugger.R
import org.json.JSONObject
import support.AppContext

/**
 * The onChange hook gets the context (null from setValue), the new value and the old value.
 * Returning null keeps the new value unchanged.
 */
abstract class EditableItem(
    val content: String,
    private var value: Any?,
    private val call: String.() -> Any?,
    private val key: String? = null,
    viewCallback: (View.() -> Unit)? = null,
    private val onChange: (Context?.(value: Any?, oldValue: Any?) -> Any?)? = null
) : BaseItem(viewCallback), TextView.OnEditorActionListener {

    fun getValue(): Any? = value

    /**
     * Restores a saved value only when a key exists and the stored value is non-null and differs
     * from the default. The getter is chosen by the default's type: an Int default such as 5 reads
     * getInt(). Any other type, including a null default, reads a string and parses it with call.
     */
    init {
        // 读取已保存的值
        if (key != null) {
            val config = AppContext.pool().obtain(key, true)
            if (config.getValue() != null && config.getValue() != value) {
                val storedValue: Any? = when (value) {
                    is Boolean -> config.getBoolean()
                    is Int -> config.getInt()
                    is Long -> config.getLong()
                    is Float -> config.getFloat()
                    is Double -> config.getDouble()
                    is String -> config.getString()
                    else -> config.getString()?.call()
                }
                if (storedValue != null) {
                    // Goes through onChange with a null context and writes the value back to the
                    // pool.
                    setValue(storedValue)
                }
            }
        }
    }

    /**
     * An item also equals a plain String that matches its content.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is String) {
            other == content
        } else other is EditableItem && content == other.content
    }

    override fun bindView(view: View) {
        // Left padding is paddingRight times (level + 1). For example, paddingRight 16 at level 1
        // gives 32. Top and bottom padding are set to 0.
        view.setPadding(view.paddingRight * (level + 1), 0, view.paddingRight, 0)

        view.findViewById<TextView>(R.id.content).text = "$content:"
        val viewValue = view.findViewById<EditText>(R.id.value)
        viewValue.setText("$value")
        viewValue.setOnEditorActionListener(this)
    }

    /**
     * Fixed type -4; SimpleItem uses -3.
     */
    override val viewType: Int
        get() = -4

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_value, parent, false)
    }

    override fun toJson(parent: JSONObject) {
        parent.put(content, value)
    }

    /**
     * Does nothing if the value is unchanged. The value is persisted only when key is set and the
     * final value is non-null.
     */
    fun updateValue(context: Context, value: Any?) {
        if (value == this.value) return

        var finalValue = value
        if (onChange != null) {
            finalValue = context.onChange(value, this.value) ?: value
        }
        this.value = finalValue
        val stored = this.value
        if (key != null && stored != null) {
            AppContext.pool().put(key, stored)
        }
    }

    fun setValue(value: Any?) {
        if (value == this.value) return

        var finalValue = value
        if (onChange != null) {
            finalValue = onChange.invoke(null, value, this.value) ?: value
        }
        this.value = finalValue
        if (key != null) {
            AppContext.pool().put(key, this.value as Any)
        }
    }

    /**
     * On Done, the text is parsed with call and stored. The field is then rewritten with the
     * accepted value, because onChange may have replaced it. Returns true to consume the action;
     * any other action returns false.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && v != null) {
            val textValue = v.text?.toString()
            if (textValue != null) {
                v.clearFocus()
                updateValue(v.context, textValue.call())
                v.text = "$value"

                return true
            }
        }
        return false
    }
}
