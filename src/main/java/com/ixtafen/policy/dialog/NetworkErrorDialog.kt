/*
 * A network-error message dialog built from fixed strings. Its one OK button dismisses it, outside
 * touches do not, and create ignores the bundle.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ixtafen.policy.R

class NetworkErrorDialog private constructor(context: Context) :
    PolicyMessageDialog(context, R.string.ew_policy_network_error_title, R.string.ew_policy_network_error_msg, R.string.ew_policy_ok) {

    companion object {
        fun create(context: Context, args: Bundle): Dialog {
            return NetworkErrorDialog(context)
        }
    }
}
