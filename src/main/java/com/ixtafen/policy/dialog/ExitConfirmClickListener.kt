/*
 * Handles the exit confirmation's two buttons. Exit goes to the given listener; back shows the
 * privacy dialog again with a copy of the saved arguments and the same link replacer. Other views
 * return false so the caller can handle them.
 */
package com.ixtafen.policy.dialog

import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.interf.OnDialogClickListener
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

/**
 * 退出确认：退出交给 onExitListener，返回则重新弹出隐私条款对话框。
 */
class ExitConfirmClickListener(
    private val onExitListener: OnPrivatePolicyClickListener?,
    private val builder: ExitConfirmPolicyDialog.Builder,
    private val replaceSpanFunc: ((URLSpan) -> URLSpan)?,
    private val bundle: Bundle
) : OnDialogClickListener {

    override fun onClick(v: View?): Boolean {
        when (v?.id) {
            R.id.ew_policy_exit -> onExitListener?.onExit()
            R.id.ew_policy_back -> {
                // The replacer must be put back on the global first, because the privacy dialog
                // reads it while building its text.
                PrivatePolicyDialog.replaceSpanFunc = replaceSpanFunc
                (builder.context as? FragmentActivity)?.also {
                    EwPolicySDK.showDialog(it, "PrivatePolicyDialog", Bundle(bundle))
                }
            }
            else -> return false
        }
        return true
    }
}
