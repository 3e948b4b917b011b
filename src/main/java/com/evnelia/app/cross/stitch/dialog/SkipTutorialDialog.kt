/*
 * Builds an AlertDialog that offers to skip the tutorial. The skip text is underlined and, when
 * isChina is true, replaced by another string. show stores the dialog the builder creates so
 * onClick can close it. Any click closes the dialog, but only skip reports code 35 to the
 * listener.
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

class SkipTutorialDialog(context: Context, isChina: Boolean) : AlertDialog.Builder(context), View.OnClickListener {
    private var listener: OnDialogButtonClickListener? = null
    private var dialog: AlertDialog? = null
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_skip_tutorial, null, false)
        contentView.findViewById<View>(R.id.cancel).setOnClickListener(this)
        val skip = contentView.findViewById<TextView>(R.id.skip)
        if (isChina) {
            skip.setText(R.string.skip_tutorial_back_to_old)
        }
        skip.setOnClickListener(this)
        skip.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        setView(contentView)
    }

    fun setListener(listener: OnDialogButtonClickListener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.skip -> {
                listener?.onDialogButtonClick(35)
            }
        }
        dialog?.dismiss()
    }

    /**
     * The builder makes a new dialog on each call, and that latest one is the dialog onClick
     * closes.
     */
    override fun show(): AlertDialog {
        dialog = super.show()
        return dialog!!
    }
}
