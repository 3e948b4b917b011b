/*
 * Builds an exit-confirmation dialog whose texts switch between two string sets by publish area,
 * with a builder that keeps its listener and span function across state save and restore.
 * Builder.create makes the click listener, hands over the builder's dialog fragment, settles the
 * publish area from the bundle and then calls beforeCreate to inflate and label the views. Every
 * button click goes to the listener. When it returns true, the dialog closes, through the fragment
 * if one is attached.
 */
package com.ixtafen.policy.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.dialog.StateDialogFragment
import com.ixtafen.policy.interf.OnDialogClickListener
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

class ExitConfirmPolicyDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    /**
     * Starts as the SDK-wide area; create may replace it from the bundle before beforeCreate reads
     * it.
     */
    @EwPolicySDK.PublishArea
    private var publishArea = EwPolicySDK.publishArea

    private var clickListener: OnDialogClickListener? = null
    private var dialogFragment: StateDialogFragment? = null

    @SuppressLint("CutPasteId")
    private fun beforeCreate() {
        setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)
        // Area 1 picks the first string set; any other value picks the _gp variants.
        val cn = publishArea == 1
        findViewById<TextView>(R.id.ew_exit_confirm_title).setText(if (cn) R.string.ew_policy_exit_policy_confirm_title else R.string.ew_policy_exit_policy_confirm_title_gp)
        findViewById<TextView>(R.id.ew_exit_confirm_desc).setText(if (cn) R.string.ew_policy_exit_policy_confirm_msg else R.string.ew_policy_exit_policy_confirm_msg_gp)
        findViewById<TextView>(R.id.ew_policy_back).setText(if (cn) R.string.ew_policy_back else R.string.ew_policy_back_gp)
        findViewById<TextView>(R.id.ew_policy_exit).setText(if (cn) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp)

        findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returning true for every key consumes Back as well. With outside touches not cancelling,
        // the user can leave only through the two buttons.
        setOnKeyListener { dialog, keyCode, event -> true }
    }

    override fun onClick(v: View?) {
        // A false result or a null listener keeps the dialog open.
        if (clickListener?.onClick(v) == true) {
            if (dialogFragment != null) {
                dialogFragment!!.dismissOnShowing()
            } else {
                dismiss()
            }
        }
    }

    companion object {
        fun create(context: Context, args: Bundle) = Builder(context).create(args)
    }

    class Builder(context: Context) : DFBuilder(context, DialogEnum.exitConfirmPolicy) {

        private var onExitListener: OnPrivatePolicyClickListener? = null
        private var replaceSpanFunc: ((URLSpan) -> URLSpan)? = null

        /**
         * Slots 2 and 3 of savedObjArray carry the listener and span function;
         * onRestoreDialogInstanceState reads the same slots, so the indexes must stay in step.
         */
        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.savedObjArray[2] = onExitListener
            dialogInstance.savedObjArray[3] = replaceSpanFunc
            return super.onSaveDialogInstanceState()
        }

        @Suppress("UNCHECKED_CAST")
        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.savedObjArray[2] as? OnPrivatePolicyClickListener)?.apply {
                setListener(this)
            }
            (dialogInstance.savedObjArray[3] as? ((URLSpan) -> URLSpan))?.apply {
                replaceURLSpan(this)
            }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        fun replaceURLSpan(func: ((URLSpan) -> URLSpan)?): Builder {
            replaceSpanFunc = func
            return this
        }

        fun setListener(onExitListener: OnPrivatePolicyClickListener?): Builder {
            this.onExitListener = onExitListener
            return this
        }

        fun setPublishArea(@EwPolicySDK.PublishArea publishArea: Int): Builder {
            bundle.putInt("PublishArea", publishArea)
            return this
        }

        override fun create(bundle: Bundle): ExitConfirmPolicyDialog {
            val clickListener = ExitConfirmClickListener(onExitListener, this, replaceSpanFunc, bundle)
            val exitConfirmPolicyDialog = ExitConfirmPolicyDialog(context)
            exitConfirmPolicyDialog.dialogFragment = dialogFragment
            // An explicit PublishArea in the bundle wins. Otherwise the current default is written
            // back, so the bundle records the area actually used.
            if (bundle.containsKey("PublishArea")) {
                exitConfirmPolicyDialog.publishArea = bundle.getInt("PublishArea", EwPolicySDK.publishArea)
            } else {
                bundle.putInt("PublishArea", exitConfirmPolicyDialog.publishArea)
            }
            exitConfirmPolicyDialog.clickListener = clickListener
            // Runs after publishArea is settled, because it chooses the strings from it.
            exitConfirmPolicyDialog.beforeCreate()
            return exitConfirmPolicyDialog
        }
    }
}
