/*
 * Keeps a dialog alive across fragment recreation by pairing the fragment with an Instance
 * registered in a global map under its tag. The two-argument constructor registers the Instance
 * and supplies a DialogCreator directly. After recreation the framework uses the no-argument
 * constructor, so onCreate looks the Instance up by tag, builds a new creator and lets it restore
 * state or cancel. The creator then builds the dialog, receives show and dismiss callbacks, and
 * adds its own state when the fragment saves.
 */
package com.ixtafen.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class StateDialogFragment: DialogFragment{

    /**
     * All callbacks have defaults except createDialog.
     */
    interface DialogCreator {
        fun onDialogShow(rebuild: Boolean, dialog: Dialog) {

        }

        fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {

        }

        fun onSaveDialogInstanceState(): Bundle? {
            return null
        }

        /**
         * Returning false makes onCreate hide and dismiss the recreated fragment.
         */
        fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            return true
        }

        fun createDialog(): Dialog
    }

    class Instance(val tag: String, savedObjSize: Int, internal val createBuilder: (Context) -> DialogCreator) {

        private var showingFragment: StateDialogFragment? = null

        /**
         * Holds arbitrary objects by index and is emptied by clearsListeners.
         */
        var savedObjArray: Array<Any?> = arrayOfNulls(savedObjSize)

        internal fun bindFragment(showingFragment: StateDialogFragment) {
            this.showingFragment = showingFragment
        }

        internal fun clearsListeners() {
            this.showingFragment = null
            savedObjArray.fill(null)
        }

        /**
         * Returns o when it is non-null, otherwise the stored slot cast to Obj, or null when the
         * cast fails; an index past the end throws.
         */
        inline fun <reified Obj> getSavedObj(index: Int, o: Obj? = null): Obj? {
            return o ?: savedObjArray[index] as? Obj
        }

        /**
         * Prefers the activity of the fragment currently showing the dialog and falls back to the
         * given one.
         */
        fun <C : FragmentActivity> getShowingDialogActivity(activity: C): C {
            return (showingDialogFragment?.activity as? C) ?: activity
        }

        val showingDialogFragment: StateDialogFragment?
            get() {
                val fr = showingFragment ?: return null
                return if (fr.showsDialog) fr else null
            }

        fun saveObj(index: Int, obj: Any?) {
            val array = savedObjArray
            // Grow the array when the index lies past its end
            val ar = if (index >= array.size) {
                Array(index+1){
                    array.getOrNull(it)
                }
            } else array

            savedObjArray = ar
            ar[index] = obj
        }

        internal fun setSavedObjs(vararg listeners: Any?) {
            // Copies into the existing array without growing it, so more arguments than slots
            // throws.
            System.arraycopy(listeners, 0, savedObjArray, 0, listeners.size)
        }

    }

    private var mBuilder: DialogCreator? = null
    private var mInstance: Instance? = null
    /**
     * This is true only for the no-argument constructor and is passed to onDialogShow.
     */
    private val rebuild: Boolean

    constructor(): super(){
        rebuild = true
    }

    constructor(obj: DialogCreator, instance: Instance): super(){
        this.rebuild = false
        mBuilder = obj
        mInstance = instance
        // An existing entry with the same tag is kept, not replaced.
        addInstance(instance)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (mBuilder == null) {
            val instance = tag?.let { DIALOGS[it] }
            if (instance != null) {
                val dialogCreator = instance.createBuilder(activity ?: requireContext())
                // The creator receives the bundle that onSaveInstanceState filled earlier.
                if (!dialogCreator.onRestoreDialogInstanceState(savedInstanceState)) {
                    showsDialog = false
                    dismiss()
                    return
                }
                mBuilder = dialogCreator
                mInstance = instance
            } else {
                // With no registered Instance for the tag, no dialog is shown.
                showsDialog = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Binding here makes showingDialogFragment return this fragment.
        mInstance?.bindFragment(this)
        mBuilder?.createDialog()?.let {
            return it
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // When isStateSaved is true, the dismissal comes from saving state and is reported as
        // forRebuild.
        mBuilder?.onDialogDismiss(isStateSaved, dialog)

        // Saved objects are kept only when the dismissal happens after state was saved.
        if (!isStateSaved) {
            (mInstance ?: DIALOGS[tag])?.clearsListeners()
        }
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val bundle = mBuilder?.onSaveDialogInstanceState()
        if (bundle != null) {
            outState.putAll(bundle)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Skipped when no dialog exists.
        mBuilder?.onDialogShow(rebuild, dialog ?: return)
    }

    fun dismissOnShowing() {
        if (isDetached || dialog == null) return
        // After state is saved, a plain dismiss would throw IllegalStateException.
        if (isStateSaved) {
            dismissAllowingStateLoss()
        } else {
            dismiss()
        }
    }

    fun isShowing(): Boolean {
        if (isDetached) return false
        return (dialog ?: return false).let {
            // While state is saved, the dialog counts as showing even if it is not visible.
            return it.isShowing || isStateSaved
        }
    }

    fun show(manager: FragmentManager) {
        if (manager.isDestroyed) return
        // This avoids the exception that show would throw after state is saved.
        if (manager.isStateSaved) {
            val ft = manager.beginTransaction()
            ft.add(this, mInstance?.tag)
            ft.commitAllowingStateLoss()
        } else {
            show(manager, mInstance?.tag)
        }

    }

    companion object {
        val DIALOGS = HashMap<String, Instance>()

        fun addInstance(instance: Instance) {
            if (DIALOGS.containsKey(instance.tag)) return
            DIALOGS[instance.tag] = instance
        }
    }
}
