/*
 * Opens a mail app addressed to the given email. The subject starts with a device-info line built
 * from app name, version, model, SDK level and country-language, followed by the optional subject.
 * If the intent cannot be started, a toast is shown instead.
 */
package com.evnelia.app.cross.stitch.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.creative.cross.stitch.relaxing.game.R
import java.util.Locale

object EmailUtil {

    @JvmStatic
    fun sendFeedbackEmail(context: Context, email: String, appName: String, versionName: String, subject: String?) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a mailto URI limits handlers to email apps.
        intent.data = Uri.parse("mailto:$email")
        try {
            val sdkInt = Build.VERSION.SDK_INT
            // Country comes first, for example "US-en".
            val local = "${Locale.getDefault().country}-${Locale.getDefault().language}"
            val title = context.getString(R.string.format_feedback_info, appName, versionName, Build.MODEL, sdkInt, local)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            if (subject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title + subject)
                // The subject is also URI-encoded into the mailto data for apps that read it from
                // there.
                intent.data = Uri.parse("mailto:$email?subject=${Uri.encode(title + subject)}")
            } else {
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                intent.data = Uri.parse("mailto:$email?subject=${Uri.encode(title)}")
            }
            context.startActivity(intent)
        } catch (e : Exception) {
            Toast.makeText(context,"No mailbox ",Toast.LENGTH_SHORT).show()
        }
    }
}
