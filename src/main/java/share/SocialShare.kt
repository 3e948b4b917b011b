package share

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens feedback for the app. The maker's feedback page (com.ixtafen.feedback) has no dialog in
 * this build, so the feedback goes out as a mail, its subject naming the app id and version.
 */
object SocialShare {
    @JvmStatic
    fun showFeedback(activity: Activity, versionName: String?, appId: String, appSecret: String) {
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, "Feedback $appId $versionName")
            .takeIf { it.resolveActivity(activity.packageManager) != null }
            ?.let(activity::startActivity)
    }
}
