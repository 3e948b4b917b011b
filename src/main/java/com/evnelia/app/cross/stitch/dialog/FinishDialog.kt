/*
 * Builds a completion dialog on BaseDialog. The total field shows the current coin value and the
 * added field shows a fixed 100, both formatted with thousands separators. Tapping confirm closes
 * the dialog through dismissDialog.
 */
package com.evnelia.app.cross.stitch.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.kotlin.Item
import com.evnelia.app.cross.stitch.util.FormatUtils

class FinishDialog(context: Context) : BaseDialog(context) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_finish, null)
        contentView.findViewById<TextView>(R.id.total_coins).also {
            it.text = FormatUtils.formatThousands(Item.COIN.value.value)
        }
        contentView.findViewById<TextView>(R.id.add_coins).also {
            it.text = FormatUtils.formatThousands(100)
        }
        contentView.findViewById<View>(R.id.confirm).setOnClickListener {
            dismissDialog()
        }
        setDialogView(contentView)
    }
}
