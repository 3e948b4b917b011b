/*
 * Shows the settings as a bottom sheet whose rows flip values in AppSettings and copy them into
 * switches and texts. The constructor uses isTutorial, canEnableOpt, AppConfig.firstVersion and
 * stored flags to decide which rows are shown or enabled. It then subscribes to
 * AppSettings.letterNumber, and the dismiss wrapper set up in init removes that subscription. The
 * tutorial and opt rows report a code and close the sheet, while the toggle rows leave it open.
 */
package com.evnelia.app.cross.stitch.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.util.DebugMenu
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.util.AppConfig
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener

class SettingDialog(context: Context, isTutorial: Boolean, canEnableOpt: Boolean)
    : Dialog(context, R.style.BottomDialog), View.OnClickListener, OnValueChangeListener<Boolean> {
    /**
     * These views are found in init and kept so updateSingleText, onValueChange and onClick can
     * refresh them later.
     */
    private val numberImg: View
    private val numberDesc: TextView
    private val singleTitle: TextView
    private val singleDesc: TextView
    private val vibrateSwitch: SwitchCompat
    private val lensSwitch: SwitchCompat
    private val singleSwitch: SwitchCompat
    /**
     * Receives codes 31 and 32 from onClick; while it is null, those rows only close the sheet.
     */
    private var listener: OnDialogButtonClickListener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_setting, null, false)
        val vibrateLayout = contentView.findViewById<View>(R.id.setting_vibrate)
        val tutorialLayout = contentView.findViewById<View>(R.id.setting_tutorial)
        contentView.findViewById<View>(R.id.close).setOnClickListener(this)
        contentView.findViewById<View>(R.id.setting_single).setOnClickListener(this)
        contentView.findViewById<View>(R.id.setting_lens).setOnClickListener(this)
        contentView.findViewById<View>(R.id.setting_number).setOnClickListener(this)
        vibrateLayout.setOnClickListener(this)
        val optCardView = contentView.findViewById<CardView>(R.id.switch_opt)
        // In the tutorial case the tutorial row is clickable. The opt card appears only when
        // canEnableOpt holds and either firstVersion is below 43 or the debug flag is on; for
        // example, canEnableOpt false hides the card whatever the version.
        if (isTutorial) {
            tutorialLayout.setOnClickListener(this)
            if (canEnableOpt && (AppConfig.firstVersion < 43 || DebugMenu.visibleOldItem.value)) {
                optCardView.setOnClickListener(this)
                optCardView.visibility = View.VISIBLE
                // onClick adds flag 65536 when the opt card is tapped, so this extra description
                // appears on sheets built after that tap.
                if (AppSettings.recordState.hasAllFlags(65536L)) {
                    contentView.findViewById<View>(R.id.switch_desc).visibility = View.VISIBLE
                }
            } else {
                optCardView.visibility = View.GONE
            }
        } else {
            // The getColor overload that takes a theme exists only from API 23 (M), so older
            // devices use the one without a theme.
            val disableColor = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                context.resources.getColor(R.color.disable_color)
            } else {
                context.resources.getColor(R.color.disable_color, context.theme)
            }
            // Outside the tutorial, a firstVersion of 42 shows the card greyed and disabled, and
            // 43 or more hides it. The card gets no click listener on this path, and the tutorial
            // row is disabled.
            if (AppConfig.firstVersion < 43) {
                optCardView.isEnabled = false
                optCardView.setCardBackgroundColor(disableColor)
                optCardView.visibility = View.VISIBLE
                if (AppSettings.recordState.hasAllFlags(65536L)) {
                    contentView.findViewById<View>(R.id.switch_desc).visibility = View.VISIBLE
                }
            } else {
                optCardView.visibility = View.GONE
            }
            tutorialLayout.isEnabled = false
        }
        if (AppSettings.simpleOptMode.value) {
            vibrateLayout.visibility = View.GONE
        } else {
            vibrateLayout.visibility = View.VISIBLE
        }
        numberImg = contentView.findViewById(R.id.number_img)
        numberDesc = contentView.findViewById(R.id.number_desc)
        singleTitle = contentView.findViewById(R.id.single_title)
        singleDesc = contentView.findViewById(R.id.single_desc)
        vibrateSwitch = contentView.findViewById(R.id.switch_vibrate)
        lensSwitch = contentView.findViewById(R.id.switch_lens)
        singleSwitch = contentView.findViewById(R.id.switch_single)
        // The switches are filled from the stored values once here. After that, onClick writes the
        // setting first and then copies it back into the switch.
        vibrateSwitch.isChecked = AppSettings.vibrateSwitch.value
        lensSwitch.isChecked = AppSettings.lensSwitch.value
        singleSwitch.isChecked = AppSettings.singlePointMode.value
        AppSettings.letterNumber.addListener(this)
        // The base class's listener slot holds this wrapper. A caller's listener goes through the
        // overridden setOnDismissListener and runs inside the wrapper before the letterNumber
        // subscription is removed.
        super.setOnDismissListener {
            dismissListener?.onDismiss(it)
            AppSettings.letterNumber.removeListener(this)
        }
        setContentView(contentView)
        updateSingleText()
        // Syncs the number row at start. onValueChange ignores its value and rereads the setting.
        onValueChange(AppSettings.letterNumber.value, this)
    }

    private fun hideStatusBar() {
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Picks the title and description pair from the current singlePointMode value, at start and
     * after each toggle.
     */
    private fun updateSingleText() {
        if (AppSettings.singlePointMode.value) {
            singleTitle.setText(R.string.setting_single_open)
            singleDesc.setText(R.string.setting_single_open_desc)
        } else {
            singleTitle.setText(R.string.setting_single_close)
            singleDesc.setText(R.string.setting_single_close_desc)
        }
    }

    /**
     * Runs on every letterNumber change and once from init. The image is selected exactly when
     * letterNumber is false, which is also when the number description text is shown.
     */
    override fun onValueChange(value: Boolean, tag: Any, vararg extras: Any) {
        numberImg.isSelected = !AppSettings.letterNumber.value
        if (AppSettings.letterNumber.value) {
            numberDesc.setText(R.string.number_letter_choose_letter)
        } else {
            numberDesc.setText(R.string.number_letter_choose_number)
        }
    }

    fun setListener(listener: OnDialogButtonClickListener?) {
        this.listener = listener
    }

    /**
     * The tutorial and opt rows call dismiss after reporting, which runs the dismiss wrapper. Each
     * toggle row flips one setting, copies it into its switch and keeps the sheet open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_tutorial -> {
                listener?.onDialogButtonClick(31)
                dismiss()
            }
            R.id.switch_opt -> {
                // The flag is set before code 32 is reported, so the next sheet built shows
                // switch_desc.
                AppSettings.recordState.addFlags(65536L)
                listener?.onDialogButtonClick(32)
                dismiss()
            }
            R.id.setting_single -> {
                AppSettings.singlePointMode.value = !AppSettings.singlePointMode.value
                singleSwitch.isChecked = AppSettings.singlePointMode.value
                updateSingleText()
            }
            R.id.setting_lens -> {
                AppSettings.lensSwitch.value = !AppSettings.lensSwitch.value
                lensSwitch.isChecked = AppSettings.lensSwitch.value
            }
            R.id.setting_number -> {
                // The chooser changes letterNumber, and this sheet then refreshes through
                // onValueChange.
                NumberLetterChooseDialog(context).show()
            }
            R.id.setting_vibrate -> {
                AppSettings.vibrateSwitch.value = !AppSettings.vibrateSwitch.value
                vibrateSwitch.isChecked = AppSettings.vibrateSwitch.value
            }
            R.id.close -> dismiss()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        hideStatusBar()
        super.onCreate(bundle)
    }

    /**
     * This is declared after init, so its null initializer runs after the init block. The wrapper
     * reads it only at dismiss time, so a listener set after construction is kept.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }

    /**
     * Every call resets the window before showing it: no decor padding, bottom gravity, full width
     * and content height, a 0.7 dim and the bottom animation style.
     */
    override fun show() {
        val window = window
        window?.also {
            val decor = it.decorView
            decor.setPadding(0, 0, 0, 0)
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val layoutParams = it.attributes
            layoutParams?.also { pl: WindowManager.LayoutParams? ->
                pl!!.flags = (pl.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                pl.dimAmount = 0.7f
                pl.windowAnimations = R.style.bottomDialogWindowAnim
                it.attributes = pl
            }
        }
        super.show()
    }
}
