/*
 * Shows a group's cover image. It uses the local file at path when that file exists, and downloads
 * the file to path first when it does not. The remote object name comes from a JSON config that
 * ConfigAccess reads from the app's files directory, keyed by the group's uniqueId. The name is
 * either that entry's "cover" value or, with matchByName, a numbered sub-entry whose path contains
 * the end of the local path. Because the download writes straight to path, later loads find the
 * file locally.
 */
package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.FileDownloader
import com.ixtafen.util.FileUtil
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import org.json.JSONObject
import com.evnelia.app.cross.stitch.model.Group
import java.io.File

class CoverDownloadTask : BaseLoadImgRunnable {
    private var group: Group
    override var path: String
    /**
     * Defaults to false, and only the four-argument constructor sets it.
     */
    private var matchByName: Boolean = false

    constructor(group: Group, path: String, imgView: ImageView, matchByName: Boolean)
            : super(imgView) {
        this.group = group
        this.path = path
        this.matchByName = matchByName
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    constructor(group: Group, path: String, imgView: ImageView) : super(imgView) {
        this.group = group
        this.path = path
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    companion object {
        private val config = ConfigAccess
    }

    object ConfigAccess {
        /**
         * Shared by all tasks. It stays empty until a config file has been parsed.
         */
        private var config = JSONObject()

        private fun loadConfig(): JSONObject {
            // An empty object counts as not yet loaded, so a missing file or an empty config is
            // looked up again on every call.
            if (config.length() <= 0) {
                val file = File(
                    CrossStitchApp.instance.filesDir.absolutePath
                            + File.separator + "config" + File.separator + "cross_stitch_joy.json"
                )
                if (file.exists()) {
                    // Malformed JSON throws from the JSONObject constructor here.
                    config = JSONObject(FileUtil.readText(file))
                }
            }
            return config
        }

        fun getConfig(): JSONObject {
            return loadConfig()
        }
    }

    override val priority: Priority
        get() = Priority.RUN_NOW
    override val isNetImg: Boolean
        get() = false

    override fun onBindBitmap(bitmap: Bitmap) {
        (bindView as ImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            this.visibility = View.VISIBLE
            setImageBitmap(bitmap)
        }
    }

    override fun onStartLoad() {
        val bitmap: Bitmap? = if (File(path).exists()) {
            ImageLoader.loadBitmap(path)
        } else {
            // optJSONObject returns null for a group with no entry, which ends the load with
            // nothing posted.
            val coverInfo = config.getConfig().optJSONObject(
                group.uniqueId.toString()
            ) ?: return
            val coverPath = if (matchByName) {
                // A .png local path is matched against the "path" field, and any other path
                // against "srcPath".
                val useSrcPath = path.endsWith(".png")
                // Find the entry whose remote path contains the last six characters of the local path
                val name = path.substring(path.length - 6)
                var matchPath: String? = null
                // Entries are read under the keys "1" to "20". The first missing key ends the
                // whole load, not just the search, and finding no match within those keys also
                // posts nothing.
                for (i in 1..20) {
                    val info = coverInfo.optJSONObject(i.toString()) ?: return
                    val singlePath = if (useSrcPath) {
                        info.optString("path")
                    } else {
                        info.optString("srcPath")
                    }
                    if (singlePath != null &&
                        singlePath.contains(name)) {
                        matchPath = singlePath
                        break
                    }
                }
                matchPath
            } else {
                // getString throws a JSONException when the entry has no "cover" key.
                coverInfo.getString("cover")
            } ?: return
            // Each "/" in the object name becomes %2F so the whole name forms one path segment of
            // the storage URL. The file is written to path.
            val downloaded = FileDownloader.downloadFileWithReadTimeout(
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/"
                        + coverPath.replace("/", "%2F") + "?alt=media",
                File(path),
                null,
                10000,
                null
            )
            // A failed download returns without posting, and a null decode after a successful
            // download also posts nothing.
            if (downloaded) {
                ImageLoader.loadBitmap(path)
            } else return
        }

        bitmap?.let {
            postBitmap(it)
        }
    }
}
