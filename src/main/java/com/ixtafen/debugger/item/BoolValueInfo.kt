/*
 * Shows a labelled boolean as a switch row, and toggles go through the inherited setValue, which
 * may keep or refuse the new value. A click on the row flips the switch, so it follows the same
 * onCheckedChanged path.
 */
package com.ixtafen.debugger.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ixtafen.debugger.R

class BoolValueInfo(content: String, value: Boolean,
                             debugKey: String? = null,
                             onLongClick: ((View) -> Unit)? = null,
                             onValueChange: ((Context?, Boolean, Boolean) -> Boolean?)? = null)
    : ValueInfo<Boolean>(content, value, { it.toBoolean() }, debugKey, onLongClick, onValueChange),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    override val viewType: Int
        get() = VIEW_BOOL_VALUE_ITEM

    override fun onBindView(view: View) {
        // Depth 2 with 16px right padding gives 48px of left padding.
        view.setPadding(view.paddingRight * (deep + 1), 0, view.paddingRight, 0)
        view.findViewById<TextView>(R.id.content).text = "$content:"
        view.setOnClickListener(this)
        view.findViewById<SwitchCompat>(R.id.value).apply {
            // The listener is cleared first so that restoring the stored state on a recycled view
            // fires no change callback.
            setOnCheckedChangeListener(null)
            isChecked = value
            setOnCheckedChangeListener(this@BoolValueInfo)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked == value) {
            return
        }

        val context = buttonView?.context ?: return

        setValue(context, isChecked)
        // If setValue kept the old value, the switch is set back, and that re-entry stops at the
        // equality check above.
        if (value != isChecked) {
            buttonView.isChecked = value
        }
    }

    override fun onClick(v: View?) {
        // The tag is set in onBindRecycledView, so a view now bound to another item is ignored.
        if (v?.getTag() != this) {
            return
        }

        v.findViewById<SwitchCompat>(R.id.value).isChecked = !value
    }

    override fun onCreateRecycledView(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.debugger_item_bool, parent, false)
}
