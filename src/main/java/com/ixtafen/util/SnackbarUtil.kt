/*
 * Builds and shows long-duration Snackbars on the given view, with action, background and message
 * colours set by the caller and the message allowed up to three lines.
 */
package com.ixtafen.util

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar

object SnackbarUtil {

    /**
     * Show the toast of permission denied.
     */
    @JvmStatic
    fun showPermissionDenyToast(view: View, @StringRes msg: Int, @ColorInt actionTextColor:Int= -0xce6f01, @ColorInt bgColor:Int=-0xf0f10, @ColorInt textColor:Int= -0xdddddE): Unit {
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
        // The handler is empty, so pressing OK only dismisses the Snackbar.
        snackbar.setAction("OK") {}
        snackbar.setActionTextColor(actionTextColor)
        snackbar.view.setBackgroundColor(bgColor)
        // The id comes from the Material library's R, and the safe cast skips the text styling if
        // no TextView is found.
        val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as? TextView
        textView?.maxLines = 3
        textView?.setTextColor(textColor)
        snackbar.show()
    }

    @JvmStatic
    fun showPermissionSnackbar(context: Context, view: View, @StringRes msg: Int, @ColorInt actionTextColor:Int= -0xce6f01, @ColorInt bgColor:Int=-0xf0f10, @ColorInt textColor:Int= -0xdddddE): Unit {
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
        // The action opens the app's settings page through PermissionsUtil with the given context.
        snackbar.setAction(com.ixtafen.glibrary.common.R.string.permission_setting) {
            PermissionsUtil.openAppSettings(context)
        }
        snackbar.setActionTextColor(actionTextColor)
        snackbar.view.setBackgroundColor(bgColor)
        val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as? TextView
        textView?.maxLines = 3
        textView?.setTextColor(textColor)
        snackbar.show()
    }
}
