package com.ixtafen.billing

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Opens a buttonless alert dialog from the given view's context, showing a fixed message about the
 * subscription-state option.
 */
internal object SubscriptionStateDialog : (View) -> Unit {

    override operator fun invoke(it: View) {
        AlertDialog.Builder(it.context)
            .setMessage("使用户处于订阅/非订阅状态，不可用于测订阅流程")
            .show()
    }

}
