/*
 * Wraps AlertDialog.Builder so that show() keeps the dialog it creates, which lets dismissDialog
 * close it later. Subclasses supply content through setDialogView before show(). They can override
 * onDialogCreated, which runs after the dialog is already visible.
 */
package com.evnelia.app.cross.stitch.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog

abstract class BaseDialog(context: Context) : AlertDialog.Builder(context), DialogInterface.OnClickListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var dialog: AlertDialog? = null

    protected fun setDialogView(view: View) {
        setView(view)
    }

    open fun onDialogCreated(dialog: AlertDialog) = Unit

    override fun onClick(dialog: DialogInterface?, which: Int) = Unit

    override fun show(): AlertDialog {
        val created = create()
        dialog = created
        created.show()
        onDialogCreated(created)
        return created
    }

    /**
     * This does nothing before the first show() or when the dialog is already hidden.
     */
    fun dismissDialog() {
        val current = dialog ?: return
        if (current.isShowing) {
            current.dismiss()
        }
    }
}
