/*
 * Saves a coloured picture from the group screen. If a finished work exists and the device can
 * encode video, it offers a picture-or-video choice; otherwise it saves a picture straight away.
 * groupSaveWork starts on the main thread and asks checkWorkAndSave, which runs on IO, which path
 * to take. savePicInIO writes a PNG into the cache, records the source path on the activity, and
 * adds a watermarked copy to the album once checkPermission, run on the main thread, reports write
 * access.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.evnelia.app.cross.stitch.R
import com.evnelia.app.cross.stitch.activity.GroupActivity
import com.evnelia.app.cross.stitch.dbservice.WorkService
import com.evnelia.app.cross.stitch.dialog.ChoosePicOrVideoDialog
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter
import com.evnelia.app.cross.stitch.model.Picture
import com.evnelia.app.cross.stitch.util.AppUtil
import com.evnelia.app.cross.stitch.util.FileHelper
import com.evnelia.app.cross.stitch.util.SnackbarHelper
import com.ixtafen.util.AlbumUtil
import com.ixtafen.util.PermissionsUtil
import androidx.annotation.UiThread
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

object GroupActivityHelper {

    @JvmStatic
    fun groupSaveWork(activity: GroupActivity, list: List<Picture>, pos: Int) {
        val pic = list[pos]
        // A picture with no recentFill path has nothing to save, so the call ends quietly.
        val filePath = pic.recentFill ?: return

        GlobalScope.launch(context = Dispatchers.Main) {
            // A false result means the picture has already been saved by the fallback path, so the
            // dialog is skipped.
            if (!checkWorkAndSave(activity, pic, filePath)) {
                return@launch
            }

            // A finished work can be turned into a video: let the user pick picture or video
            val builder = ChoosePicOrVideoDialog.Builder(activity)
            builder.setListener(activity)
            builder.setSaveOrShare(true)
            builder.show()
            // The activity is the dialog's listener, so it is given the index of the item being
            // saved.
            activity.selectedPosition = pos
        }
    }

    @UiThread
    @JvmStatic
    fun savePic(activity: GroupActivity, path: String) {
        GlobalScope.launch(context = Dispatchers.IO) {
            savePicInIO(activity, path)
        }
    }

    /**
     * Runs on an IO thread. It switches to the main thread only for the permission check.
     */
    suspend fun savePicInIO(activity: GroupActivity, path: String) {
        val sourceFile = File(path)
        if (!sourceFile.exists()) return

        val imagesDir = File(activity.cacheDir, "images")
        if (!imagesDir.exists()) {
            imagesDir.mkdir()
        }
        val file: File?
        file = File(imagesDir, System.currentTimeMillis().toString() + ".png")
        val fillBitmap = AppUtil.getFillBitmap(activity, path)
        val result: Bitmap? = Bitmap.createBitmap(
            fillBitmap.width, fillBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result!!)
        canvas.drawBitmap(fillBitmap, 0f, 0f, null)
        val logo = BitmapFactory.decodeResource(activity.resources, R.drawable.share_ic_watermarker)
        // The logo is anchored bottom-right. For an 800x600 fill and a 120x40 logo, it is drawn at
        // (680, 560).
        canvas.drawBitmap(
                logo, (fillBitmap.width - logo.width).toFloat(),
                (fillBitmap.height - logo.height).toFloat(),null
        )
        FileHelper.saveBitmap(fillBitmap, file)
        activity.videoPath = path
        if (checkPermission(activity)) {
            // The album file name is the app name with spaces removed, an underscore, a
            // yyyyMMddHHmmss timestamp and .png.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val filename = activity.getString(R.string.app_name).replace(" ", "") +
                    "_" + sdf.format(Date()) + ".png"
            AlbumUtil.saveToAlbum(activity, result, "CrossStitch", filename, "image/png")
            SnackbarHelper.showSnackbar(activity.findViewById(R.id.main_content), R.string.save_to_album)
        }
    }

    private suspend fun checkPermission(activity: GroupActivity): Boolean {
        return withContext(context = Dispatchers.Main) {
            val code = PermissionsUtil.checkWriteStoragePermission(activity)
            // A code of 0 means access is granted. A code of 2 also shows a snackbar that explains
            // the permission. Any other nonzero code just returns false.
            if (code != 0) {
                if (code == 2) {
                    SnackbarHelper.showPermissionSnackbar(activity,
                            activity.findViewById(R.id.main_content),
                            R.string.permission_write)
                }
                return@withContext false
            }
            return@withContext true
        }
    }

    private suspend fun checkWorkAndSave(activity: GroupActivity, pic: Picture, filePath: String): Boolean {
        return withContext(context = Dispatchers.IO) {
            val workService = WorkService()
            val work = workService.getRecentFinishWork(pic.id.toLong())
            // Both a finished work and video encoding support are needed to offer the choice.
            if (work != null && PatternVideoExporter.isVideoEncodingSupported(activity)) {
                return@withContext true
            } else {
                // Saves the picture within this IO context before the method reports false.
                savePicInIO(activity, filePath)
            }

            return@withContext false
        }
    }

}
