/*
 * Base for the fixed-text dialogs. It inflates one layout, fills the title, message and button
 * label from string resource ids, and sends the button's click to onClick, which subclasses
 * extend.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.R

/**
 * 只有标题、内容和一个按钮的对话框
 */
open class PolicyMessageDialog(context: Context, title: Int, message: Int, button: Int) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    init {
        setContentView(R.layout.ew_policy_dialog_message)
        findViewById<TextView>(R.id.ew_policy_title).setText(title)
        findViewById<TextView>(R.id.ew_policy_message).setText(message)
        findViewById<TextView>(R.id.ew_policy_i_know).apply {
            setText(button)
            setOnClickListener(this@PolicyMessageDialog)
        }
        // A subclass can turn this back on in its own init block, which runs after this one.
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View?) {
        dismiss()
    }
}
