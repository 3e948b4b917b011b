/*
 * Opens a dialog explaining the billing debug panel's master override switch when its hint view is
 * tapped.
 */
package com.ixtafen.billing

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ForcedSwitchHint : Function1<View, Unit> {

    override fun invoke(v: View) {
        AlertDialog.Builder(v.context)
            .setMessage("无视实际内购状态，避免内购干扰。比如，测广告")
            .show()
    }

}
