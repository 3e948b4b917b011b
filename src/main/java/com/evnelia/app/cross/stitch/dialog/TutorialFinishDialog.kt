/*
 * Builds a tutorial-end dialog that cannot be cancelled and reports the pressed button to a
 * listener. With isEnd true, the default, only confirm is shown. With false, the message and the
 * confirm text change and an underlined cancel option appears. Confirm reports 33 and cancel
 * reports 34, and either click then closes the dialog stored by show.
 */
package com.evnelia.app.cross.stitch.dialog

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener

class TutorialFinishDialog(
    context: Context,
    isEnd: Boolean = true
) : AlertDialog.Builder(context), View.OnClickListener {
    private var listener: OnDialogButtonClickListener? = null
    private var dialog: AlertDialog? = null
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tutorial_finish, null, false)
        val confirm = contentView.findViewById<TextView>(R.id.confirm)
        confirm.setOnClickListener(this)
        if (isEnd.not()) {
            contentView.findViewById<TextView>(R.id.msg).setText(R.string.tutorial_finish_message_2)
            confirm.setText(R.string.tutorial_finish_switch_to_new)
            contentView.findViewById<TextView>(R.id.cancel).also {
                it.setText(R.string.tutorial_finish_back_to_old)
                it.setOnClickListener(this)
                it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                it.visibility = View.VISIBLE
            }
        }
        // Together with the outside-touch and key handling in show, this leaves the buttons as the
        // only way to close the dialog.
        setCancelable(false)
        setView(contentView)
    }

    fun setListener(listener: OnDialogButtonClickListener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                listener?.onDialogButtonClick(33)
            }
            R.id.cancel -> {
                listener?.onDialogButtonClick(34)
            }
        }
        // The dismiss runs after every click, including clicks that report nothing.
        dialog?.dismiss()
    }

    /**
     * These settings go on the built dialog, so they apply only to dialogs created through this
     * override.
     */
    override fun show(): AlertDialog {
        dialog = super.show()
        dialog?.also {
            it.setCanceledOnTouchOutside(false)
            // Consume every key so the dialog can only be closed through its buttons
            it.setOnKeyListener { _, _, _ ->
                true
            }
        }
        return dialog!!
    }
}
