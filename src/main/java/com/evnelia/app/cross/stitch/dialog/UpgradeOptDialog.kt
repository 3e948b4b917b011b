/*
 * Builds a dialog with a confirm option and an underlined cancel option; isComplete swaps the
 * cancel text for a thanks string. Only confirm reports a code, 36, to the listener. Every click
 * closes the dialog that show stored, so cancel simply closes it.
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

class UpgradeOptDialog(context: Context, isComplete: Boolean)
    : AlertDialog.Builder(context), View.OnClickListener {
    private var listener: OnDialogButtonClickListener? = null
    private var dialog: AlertDialog? = null
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_opt, null, false)
        contentView.findViewById<View>(R.id.confirm).setOnClickListener(this)
        val cancel = contentView.findViewById<TextView>(R.id.cancel)
        if (isComplete) {
            cancel.setText(R.string.upgrade_opt_thanks)
        }
        cancel.setOnClickListener(this)
        cancel.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        setView(contentView)
    }

    fun setListener(listener: OnDialogButtonClickListener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                listener?.onDialogButtonClick(36)
            }
        }
        // This runs for both views; dialog is set only by show, so a click can close the dialog
        // only after show has run.
        dialog?.dismiss()
    }

    override fun show(): AlertDialog {
        dialog = super.show()
        return dialog!!
    }
}
