/*
 * Hosts several policy dialogs in one DialogFragment and picks which one to build from the
 * fragment's tag. onCreateDialog merges the fragment arguments with any saved state and passes
 * that bundle to the matching dialog's create factory. onSaveInstanceState sets a flag, and
 * onDismiss passes that flag to dialogs that implement DismissCallback.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ixtafen.policy.dialog.ExitConfirmDialog
import com.ixtafen.policy.dialog.ExitConfirmPolicyDialog
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.dialog.SchoolAgeDialog
import z2.DismissCallback

class DialogFragmentImp : DialogFragment() {

    /**
     * Becomes true once state is saved while a dialog and tag exist. It is never reset here, so it
     * stays true for the rest of this instance.
     */
    private var savedInstanceState = false

    override fun onCreateDialog(savedState: Bundle?): Dialog {
        val args = Bundle()
        arguments?.also(args::putAll)
        // Saved state is added after the arguments, so a saved key overrides an argument with the
        // same key.
        savedState?.also(args::putAll)

        // An unknown or null tag falls back to the default DialogFragment dialog.
        return when(tag) {
            "HealthTipsDialog" ->
                HealthTipsDialog.create(activity?:requireContext(), args)
            "ExitConfirmDialog" ->
                ExitConfirmDialog.create(activity?:requireContext(), args)
            "PrivatePolicyDialog" ->
                PrivatePolicyDialog.create(activity?:requireContext(), args)
            "NetworkErrorDialog" ->
                NetworkErrorDialog.create(activity?:requireContext(), args)
            "SchoolAgeDialog" ->
                SchoolAgeDialog.create(activity?:requireContext(), args)
            "RealNameAuthDialog" ->
                RealNameAuthDialog.create(activity?:requireContext(), args)
            "ExitConfirmPolicyDialog" ->
                ExitConfirmPolicyDialog.create(activity?:requireContext(), args)
            else -> super.onCreateDialog(savedState)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (dialog is DismissCallback) {
            // Passes true if state was saved before this dismiss.
            dialog.onDismiss(savedInstanceState)
        }
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val dialog  = dialog
        val tag = tag
        if (dialog != null && tag != null) {
            savedInstanceState = true
            // Only these two tags write extra state. Any other tag still sets the flag above.
            when(tag) {
                "PrivatePolicyDialog" -> PrivatePolicyDialog.saveState(dialog, outState)
                "RealNameAuthDialog" -> RealNameAuthDialog.saveState(dialog, outState)
            }
        }
        super.onSaveInstanceState(outState)
    }

}
