/*
 * Builds a fixed message dialog from PolicyMessageDialog using the school-age title, message and
 * OK string resources. create ignores its Bundle, so there is no state to restore.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ixtafen.policy.R

class SchoolAgeDialog private constructor(context: Context) :
    PolicyMessageDialog(context, R.string.ew_policy_school_age_title, R.string.ew_policy_school_age_msg, R.string.ew_policy_ok) {

    companion object {
        fun create(context: Context, args: Bundle): Dialog {
            return SchoolAgeDialog(context)
        }
    }
}
