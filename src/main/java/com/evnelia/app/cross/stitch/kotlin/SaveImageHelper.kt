/*
 * Saves a finished pattern picture to the device's photo album. When the picture also has a
 * finished work that can be exported as video, it offers a choice dialog instead. The work runs on
 * GlobalScope coroutines: repository and file work on IO, permission checks, dialogs and snackbars
 * on Main. doSaveBitmap composes the screen image, writes it to the cache and records the path on
 * the activity. Only if write permission is granted does it store a watermarked PNG in the album.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.activity.GroupActivity
import com.evnelia.app.cross.stitch.dialog.ChooseDialog
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter
import com.evnelia.app.cross.stitch.util.FileHelper
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil
import com.evnelia.app.cross.stitch.util.SnackbarHelper
import com.ixtafen.util.MediaSaver
import com.ixtafen.util.PermissionsUtil
import repository.WorkRepository
import com.evnelia.app.cross.stitch.model.Picture
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SaveImageHelper {

    private suspend fun ensureWritePermission(activity: GroupActivity): Boolean {
        val granted = withContext(Dispatchers.Main) {
            // Status 0 means granted; 2 shows a snackbar asking for permission; any other status
            // returns false with no message.
            when (PermissionsUtil.checkWriteStoragePermission(activity)) {
                0 -> true
                2 -> {
                    SnackbarHelper.showPermissionSnackbar(
                        activity, activity.findViewById(R.id.main_content), R.string.permission_write
                    )
                    false
                }
                else -> false
            }
        }
        return granted
    }

    // Returns true when a finished work exists and video export is possible; otherwise saves the image.
    private suspend fun checkExportOwnership(
        activity: GroupActivity,
        picture: Picture,
        path: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // Both conditions must hold; if either fails, the image is saved right here inside the
            // IO context and the caller gets false, so no dialog appears.
            val workOwned = WorkRepository().findFinishedByPicId(picture.id) != null
                    && PatternVideoExporter.isVideoEncodingSupported(activity)
            if (workOwned) {
                true
            } else {
                doSaveBitmap(activity, path)
                false
            }
        }
    }

    @JvmStatic
    fun saveListItem(activity: GroupActivity, list: List<Picture>, i: Int) {
        val picture = list[i]
        val path = picture.recentFill
        // Pictures without a recent fill image have nothing to save.
        if (path == null) {
            return
        }
        // The dialog below is built on the main thread; the check switches to IO itself.
        GlobalScope.launch(Dispatchers.Main) {
            val success = checkExportOwnership(activity, picture, path)
            if (success) {
                val chooseDialog = ChooseDialog(activity)

                chooseDialog.setListener(activity)
                chooseDialog.setSaveMode(true)
                chooseDialog.showDialog()

                activity.selectedPosition = i
            }
        }
    }

    @JvmStatic
    fun saveFromPath(activity: GroupActivity, draftPath: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // This path skips the video-export check and always saves the plain image.
            doSaveBitmap(activity, draftPath)
        }
    }

    private suspend fun doSaveBitmap(activity: GroupActivity, path: String) {
        if (!File(path).exists()) {
            return
        }

        val dir = File(activity.cacheDir, "images")
        if (!dir.exists()) {
            dir.mkdir()
        }
        // Named by the current milliseconds so repeated saves get separate cache files.
        val file = File(dir, "${System.currentTimeMillis()}.png")

        val bitmap = ScreenBitmapUtil.composeScreenBitmap(activity, path)

        // A new ARGB_8888 bitmap receives a copy plus the watermark, leaving the composed bitmap
        // itself unmarked.
        val saveBitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(saveBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val watermarker =
            BitmapFactory.decodeResource(activity.resources, R.drawable.share_ic_watermarker)
        // The watermark sits in the bottom-right corner; for example, a 1080x1920 image with a
        // 200x80 mark draws it at (880, 1840).
        canvas.drawBitmap(
            watermarker,
            (bitmap.width - watermarker.width).toFloat(),
            (bitmap.height - watermarker.height).toFloat(),
            null
        )
        FileHelper.saveBitmap(bitmap, file)
        activity.videoPath = path

        // The permission check comes after the cache write and the path update, so those still
        // happen when the album save is refused.
        if (!ensureWritePermission(activity)) {
            return
        }

        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        // The name is the app name with spaces removed, an underscore, a timestamp to the second,
        // and .png.
        val fileName = activity.getString(R.string.app_name)
            .replace(" ", "") + "_" + sdf.format(Date()) + ".png"
        // The watermarked copy is the one written to the album folder as PNG.
        MediaSaver.saveBitmap(activity, saveBitmap, "CrossStitch", fileName, "image/png")
        withContext(Dispatchers.Main) {
            SnackbarHelper.showSnackbar(activity.findViewById(R.id.main_content), R.string.save_to_album)
        }
    }
}
