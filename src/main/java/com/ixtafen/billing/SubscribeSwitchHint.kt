/*
 * Opens a dialog describing the debug subscription switch, and its limits, when its hint view is
 * tapped.
 */
package com.ixtafen.billing

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class SubscribeSwitchHint : Function1<View, Unit> {

    override fun invoke(v: View) {
        AlertDialog.Builder(v.context)
            .setMessage("使用户处于订阅/非订阅状态，不可用于测订阅流程")
            .show()
    }

}
