/*
 * Base builder for dialogs shown through StateDialogFragment. Subclasses put their arguments into
 * bundle and turn it into a Dialog in create. The fragment saves that same bundle and merges it
 * back after recreation before calling createDialog. show wraps this builder and the enum
 * constant's shared Instance in a new fragment. dialogFragment reads whichever fragment that
 * Instance reports as showing.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.ixtafen.dialog.StateDialogFragment

/**
 * 对话框的 Builder：参数放在 bundle 中随状态保存，监听放在 dialogInstance.savedObjArray 中。
 */
abstract class DFBuilder(val context: Context, dialogEnum: DialogEnum) : StateDialogFragment.DialogCreator {

    /**
     * The Instance comes from the enum constant, so every builder made for the same constant
     * shares it.
     */
    val dialogInstance: StateDialogFragment.Instance = dialogEnum.instance

    protected val bundle = Bundle()

    val dialogFragment: StateDialogFragment?
        get() = dialogInstance.showingDialogFragment

    override fun onSaveDialogInstanceState(): Bundle {
        // Returns the live bundle rather than a copy, so values put in after saving are still seen
        // by the same object.
        return bundle
    }

    override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
        // Saved keys overwrite same-named keys already in bundle; a null state leaves bundle as it
        // was, and the method returns true in both cases.
        savedInstanceState?.also(bundle::putAll)
        return true
    }

    override fun createDialog(): Dialog {
        return create(bundle)
    }

    abstract fun create(bundle: Bundle): Dialog

    fun show(manager: FragmentManager): StateDialogFragment {
        return StateDialogFragment(this, dialogInstance).also { it.show(manager) }
    }
}
