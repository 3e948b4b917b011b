package share

import android.app.Activity
import android.content.pm.PackageManager
import feedback.FeedbackDialog

/**
 * Opens the maker's feedback dialog for the app. The feedback service it talks to is the
 * `sdkX_feedback_url` meta-data of the manifest.
 */
object SocialShare {
    /** Told of the dialog's share actions. */
    interface Listener

    /** The dialog's settings: the feedback service's base URL. */
    class Options(val serverUrl: String)

    @JvmStatic
    fun showFeedback(activity: Activity, versionName: String?, appId: String, appSecret: String) {
        val meta = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        FeedbackDialog(activity, versionName ?: "", appId, appSecret, Options(meta?.getString("sdkX_feedback_url") ?: "")).show()
    }
}
