/*
 * A one-button confirmation that dismisses itself and then finishes the host activity. Unlike its
 * base, it can be closed by an outside touch, which does not finish anything.
 */
package com.ixtafen.policy.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixtafen.policy.R

/**
 * 退出游戏确认：确定后关闭界面
 */
class ExitConfirmDialog private constructor(private val host: Context) :
    PolicyMessageDialog(host, R.string.ew_policy_exit_confirm_title, R.string.ew_policy_exit_confirm_msg, R.string.ew_policy_exit_game) {

    init {
        // This runs after the base init, which turned outside touches off.
        setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        (host as? Activity)?.finish()
    }

    companion object {
        /**
         * The arguments are ignored; the signature only matches the other dialog factories.
         */
        fun create(context: Context, args: Bundle): Dialog {
            return ExitConfirmDialog(context)
        }
    }
}
