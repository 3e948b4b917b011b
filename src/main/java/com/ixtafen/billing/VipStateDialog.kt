package com.ixtafen.billing

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Opens a buttonless alert dialog from the given view's context, showing a fixed message about the
 * in-app VIP state option.
 */
internal object VipStateDialog : (View) -> Unit {

    override operator fun invoke(it: View) {
        AlertDialog.Builder(it.context)
            .setMessage("使用户处于vip内购/非vip内购状态，不可用于测内购流程")
            .show()
    }

}
