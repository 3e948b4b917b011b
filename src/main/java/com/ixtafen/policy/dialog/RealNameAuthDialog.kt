/*
 * Holds a form that cannot be cancelled, with a name field and an ID-number field. Both fields are
 * pre-filled from the "name" and "idNumber" entries of the Bundle passed to create. Submit closes
 * it only when both fields hold non-blank text. saveState writes the current texts back under the
 * same two keys, so passing that Bundle to create rebuilds the form with what was typed.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ixtafen.policy.R

/**
 * 实名认证：姓名与身份证号都填写后才能提交
 */
class RealNameAuthDialog private constructor(context: Context, args: Bundle) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    private val nameView: EditText
    private val idView: EditText

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        nameView = findViewById<EditText>(R.id.ew_policy_name_input)
        idView = findViewById<EditText>(R.id.ew_policy_id_card_input)
        nameView.setText(args.getString("name"))
        idView.setText(args.getString("idNumber"))
        findViewById<View>(R.id.ew_policy_submit).setOnClickListener(this)
        // Back presses and outside taps no longer close the dialog, so a valid submit is the only
        // way out defined in this class.
        setCancelable(false)
    }

    override fun onClick(v: View?) {
        // Blank covers both empty and whitespace-only text; for example, "  " in either field
        // leaves the dialog open.
        if (nameView.text.isNullOrBlank() || idView.text.isNullOrBlank()) return
        dismiss()
    }

    companion object {
        fun create(context: Context, args: Bundle): Dialog {
            return RealNameAuthDialog(context, args)
        }

        fun saveState(dialog: Dialog, outState: Bundle) {
            (dialog as? RealNameAuthDialog)?.also {
                outState.putString("name", it.nameView.text.toString())
                outState.putString("idNumber", it.idView.text.toString())
            }
        }
    }
}
