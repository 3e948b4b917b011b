/*
 * Opens a dialog describing the debug vip switch, and its limits, when its hint view is tapped.
 */
package com.ixtafen.billing

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class VipSwitchHint : Function1<View, Unit> {

    override fun invoke(v: View) {
        AlertDialog.Builder(v.context)
            .setMessage("使用户处于vip内购/非vip内购状态，不可用于测内购流程")
            .show()
    }

}
