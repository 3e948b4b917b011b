/*
 * Lets the user pick between number and letter mode. The order of the two labels depends on
 * whether recordState has flag 4096. numberModeSaved starts from the letterNumber setting and
 * changes with each option tap. It is written back to letterNumber only when done is pressed, so
 * closing the dialog any other way keeps the old setting.
 */
package com.evnelia.app.cross.stitch.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.kotlin.AppSettings

class NumberLetterChooseDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private val choose1Text: TextView
    private val choose2Text: TextView
    private val previewImage: View
    /**
     * This is read once, when the dialog is constructed.
     */
    private var numberModeSaved = AppSettings.letterNumber.value

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_number_letter_choose, null)
        choose1Text = view.findViewById(R.id.choose1)
        choose2Text = view.findViewById(R.id.choose2)
        previewImage = view.findViewById(R.id.img)
        // With flag 4096 set, choose1 is labeled number and choose2 letter. Without it, the labels
        // swap.
        if (AppSettings.recordState.hasAllFlags(4096L)) {
            choose1Text.setText(R.string.number_letter_choose_number)
            choose2Text.setText(R.string.number_letter_choose_letter)
        } else {
            choose1Text.setText(R.string.number_letter_choose_letter)
            choose2Text.setText(R.string.number_letter_choose_number)
        }
        // choose2 starts selected when the flag state equals the saved value. For example, flag
        // set and saved true selects choose2, while flag set and saved false selects choose1.
        if (AppSettings.recordState.hasAllFlags(4096L) == numberModeSaved) {
            choose2Text.isSelected = true
        } else {
            choose1Text.isSelected = true
        }
        choose1Text.setOnClickListener(this)
        choose2Text.setOnClickListener(this)
        view.findViewById<View>(R.id.done).setOnClickListener(this)
        setDialogView(view)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.choose1 -> {
                // Tapping the option that is already selected changes nothing.
                if (!choose1Text.isSelected) {
                    choose1Text.isSelected = true
                    choose2Text.isSelected = false
                    // choose1 holds the other mode from choose2's, so it saves the flag's opposite;
                    // neither branch changes the flag.
                    numberModeSaved = !AppSettings.recordState.hasAllFlags(4096L)
                    previewImage.isSelected = !numberModeSaved
                }
            }

            R.id.choose2 -> {
                if (!choose2Text.isSelected) {
                    choose1Text.isSelected = false
                    choose2Text.isSelected = true
                    // choose2 saves the flag state itself, the mirror of choose1's branch.
                    numberModeSaved = AppSettings.recordState.hasAllFlags(4096L)
                    previewImage.isSelected = !numberModeSaved
                }
            }

            R.id.done -> {
                AppSettings.letterNumber.value = numberModeSaved
                dismissDialog()
            }
        }
    }
}
