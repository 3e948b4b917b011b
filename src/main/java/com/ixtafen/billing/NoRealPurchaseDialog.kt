package com.ixtafen.billing

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Shows an alert dialog, built from the given view's context, with a fixed explanatory message and
 * no buttons.
 */
internal object NoRealPurchaseDialog : (View) -> Unit {

    override operator fun invoke(it: View) {
        AlertDialog.Builder(it.context)
            .setMessage("无视实际内购状态，避免内购干扰。比如，测广告")
            .show()
    }

}
