/*
 * Supplies a base DialogCreator that keeps no saved state, plus static helpers that show an
 * existing Dialog inside a StateDialogFragment. Each helper wraps the dialog or creator, builds
 * the fragment with the shared simpleInstance, calls show with the given FragmentManager and
 * returns the fragment. InnerDialog only hands back the dialog it was given. InnerListenerDialog
 * does the same and also runs optional callbacks on show and dismiss.
 */
package com.ixtafen.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager

abstract class SimpleDialogCreator : StateDialogFragment.DialogCreator {

    /**
     * Nothing is saved here, and restoring returns false whatever bundle is passed in.
     */
    override fun onSaveDialogInstanceState(): Bundle? {
        return null
    }

    override fun onRestoreDialogInstanceState(
        savedInstanceState: Bundle?
    ): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        val simpleInstance = StateDialogFragment.Instance("SimpleTag", 0) {
            SimpleDialogCreator.InnerDialog(Dialog(it))
        }

        /**
         * 显示默认的对话框，当旋转等操作重建时不会重建Dialog
         *
         */
        @JvmStatic
        fun showDialog(dialog: Dialog, manager: FragmentManager): StateDialogFragment {
            val fragment = StateDialogFragment(SimpleDialogCreator.InnerDialog(dialog), simpleInstance)
            fragment.show(manager)
            return fragment
        }

        /**
         * 显示默认的对话框，当旋转等操作重建时不会重建Dialog
         *
         */
        @JvmStatic
        fun showDialog(dialog: Dialog,
            manager: FragmentManager,
            dismissListener: (() -> Unit)?): StateDialogFragment {
            // Either listener may be null; this overload passes null for the show listener.
            val fragment = StateDialogFragment(SimpleDialogCreator.InnerListenerDialog(dialog, dismissListener, null), simpleInstance)
            fragment.show(manager)
            return fragment
        }

        /**
         * 显示默认的对话框，当旋转等操作重建时不会重建Dialog
         *
         */
        @JvmStatic
        fun showDialog(dialog: Dialog,
            manager: FragmentManager,
            dismissListener: (() -> Unit)?,
            showListener: (() -> Unit)?): StateDialogFragment {
            val fragment = StateDialogFragment(SimpleDialogCreator.InnerListenerDialog(dialog, dismissListener, showListener), simpleInstance)
            fragment.show(manager)
            return fragment
        }

        /**
         * 显示默认的对话框，当旋转等操作重建时不会重建Dialog
         *
         */
        @JvmStatic
        fun showDialog(dialogCreator: SimpleDialogCreator,
            manager: FragmentManager): StateDialogFragment {
            // The caller's creator is used as is, so it keeps its own onDialogShow and
            // onDialogDismiss overrides.
            val fragment = StateDialogFragment(dialogCreator, simpleInstance)
            fragment.show(manager)
            return fragment
        }

    }

    /**
     * Both overrides only pass through to the interface defaults, which subclasses may replace.
     */
    override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
        super.onDialogShow(rebuild, dialog)
    }

    override fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
        super.onDialogDismiss(forRebuild, dialog)
    }

    class InnerDialog(private val dialog: Dialog) : SimpleDialogCreator() {

        override fun createDialog(): Dialog {
            return dialog
        }
    }

    class InnerListenerDialog(private val dialog: Dialog,
        private val dismissListener: (() -> Unit)?,
        private val showListener: (() -> Unit)?) : SimpleDialogCreator() {

        override fun createDialog(): Dialog {
            return dialog
        }

        /**
         * This does not call super, so only the listener runs. The rebuild flag is ignored.
         */
        override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
            if (showListener != null) {
                showListener.invoke()
            }
        }

        /**
         * The dismiss listener runs on every dismiss, including those where forRebuild is true.
         */
        override fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
            if (dismissListener != null) {
                dismissListener.invoke()
            }
        }
    }
}
