/*
 * Lists the dialogs that StateDialogFragment can rebuild. Each constant makes an Instance named
 * after itself, with a saved-object count and a factory that builds its creator from a Context.
 */
package com.ixtafen.policy.dialog.fragment

import android.content.Context
import com.ixtafen.dialog.StateDialogFragment
import com.ixtafen.policy.dialog.ExitConfirmPolicyDialog

/**
 * 由 StateDialogFragment 显示的对话框，重建时按 tag 找回 Builder。
 */
enum class DialogEnum(savedObjSize: Int, createBuilder: (Context) -> StateDialogFragment.DialogCreator) {
    exitConfirmPolicy(4, { ExitConfirmPolicyDialog.Builder(it) });

    val instance = StateDialogFragment.Instance(name, savedObjSize, createBuilder)
}
