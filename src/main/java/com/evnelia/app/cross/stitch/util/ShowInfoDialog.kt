/*
 * Click handler that, when invoked with a context, shows an alert dialog with its fixed title and
 * message.
 */
package com.evnelia.app.cross.stitch.util

import android.content.Context

import androidx.appcompat.app.AlertDialog

internal class ShowInfoDialog (private val title:String,private val message:String):(Context) ->Unit {
    override fun invoke(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .show()
    }
}
