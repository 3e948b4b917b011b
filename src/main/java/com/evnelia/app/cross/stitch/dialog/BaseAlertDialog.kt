/*
 * An AlertDialog.Builder base for app dialogs that takes a LayoutInflater from the context at
 * construction. show() builds the dialog, keeps it in mDialog and then calls the changeButtonState
 * hook once the dialog is displayed. call() forwards a button index to the registered listener,
 * and dismiss() relies on show() having stored the dialog.
 */
package com.evnelia.app.cross.stitch.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener

open class BaseAlertDialog(context: Context) : AlertDialog.Builder(context), DialogInterface.OnClickListener {
    protected var mClickListener: OnDialogButtonClickListener? = null
    protected var layoutInflater: LayoutInflater
    protected var mDialog: AlertDialog? = null

    protected fun setContentView(view: View) {
        setView(view)
    }

    open fun changeButtonState(dialog: AlertDialog) {

    }

    /**
     * This override stores the created dialog so that dismiss() can reach it. Without that,
     * dismiss() would do nothing.
     */
    override fun show(): AlertDialog {
        val show = create()
        mDialog = show
        show.show()
        changeButtonState(show)
        return show
    }

    fun setOnClickListener(clickListener: OnDialogButtonClickListener?): BaseAlertDialog {
        mClickListener = clickListener
        return this
    }

    /**
     * When no listener is set this does nothing. Otherwise it passes which through unchanged.
     */
    fun call(which: Int) {
        if (mClickListener != null) {
            mClickListener!!.onDialogButtonClick(which)
        }
    }

    /**
     * The body is empty, so clicks routed here are ignored unless a subclass overrides this
     * method.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

    /**
     * This is a no-op before show() and when the dialog is already hidden.
     */
    fun dismiss() {
        if (mDialog == null) {
            return
        }
        if (mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
    }

    init {
        layoutInflater = LayoutInflater.from(context)
    }
}
