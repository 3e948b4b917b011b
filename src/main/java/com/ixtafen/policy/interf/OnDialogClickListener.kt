/*
 * A click callback whose Boolean result tells the dialog whether to close.
 */
package com.ixtafen.policy.interf

import android.view.View

interface OnDialogClickListener {
    /**
     * @return 返回true表示关闭对话框
     */
    fun onClick(v: View?): Boolean
}
