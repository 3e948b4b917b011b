/*
 * Saves a bitmap or an existing file where the device's media apps can find it. Below Android Q it
 * writes under the external storage root and broadcasts a media scan for the new file. On Q and
 * above it inserts a MediaStore row marked pending, streams the bytes through the content
 * resolver, and then clears the pending mark. If writing throws, it deletes the row. The MIME type
 * picks the collection and top folder: "image/png" goes to images and Pictures, "video/mp4" to
 * video and Movies, and anything else to images and DCIM.
 */
package com.ixtafen.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

object MediaSaver {

    /**
     * Always encodes as PNG at quality 100, whatever mimeType says; it returns the content Uri, or
     * null if insert or writing fails.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertBitmap(cr: ContentResolver, source: Bitmap, dir: String, fileName: String, mimeType: String): Uri? {
        val values = buildContentValues(dir, fileName, mimeType)
        // While IS_PENDING is 1, other apps do not see the item half-written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        val uri = cr.insert(
            when (mimeType) {
                "image/png" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video/mp4" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            },
            values
        ) ?: return null

        var os: OutputStream? = null
        return try {
            os = cr.openOutputStream(uri)
            // If openOutputStream returns null, the !! throws, and the catch removes the row and
            // returns null.
            source.compress(Bitmap.CompressFormat.PNG, 100, os!!)
            // Clearing the values makes the update change only IS_PENDING.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            cr.update(uri, values, null, null)
            uri
        } catch (e: Exception) {
            // Removes the partly written row so no pending entry remains.
            cr.delete(uri, null, null)
            null
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertFileContent(cr: ContentResolver, sourceFilePath: String, dir: String, fileName: String, mimeType: String): Uri? {
        val values = buildContentValues(dir, fileName, mimeType)
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        val uri = cr.insert(
            when (mimeType) {
                "image/png" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video/mp4" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            },
            values
        ) ?: return null

        var os: OutputStream? = null
        var fis: FileInputStream? = null
        return try {
            os = cr.openOutputStream(uri)
            // This returns null straight away when no stream can be opened.
            if (os == null) return null
            fis = FileInputStream(sourceFilePath)
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                os.write(buffer, 0, bytesRead)
                os.flush()
            }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            cr.update(uri, values, null, null)
            uri
        } catch (e: Exception) {
            cr.delete(uri, null, null)
            null
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
            }
            try {
                fis?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Builds the row's metadata. Dates are stored in seconds. The relative path joins the chosen
     * top folder with dir, so "video/mp4" and "App" give "Movies/App".
     */
    private fun buildContentValues(dir: String, fileName: String, mimeType: String): ContentValues {
        val currentTime = System.currentTimeMillis()
        return ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000)
            put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000)
            val relativePath = when (mimeType) {
                "image/png" -> Environment.DIRECTORY_PICTURES
                "video/mp4" -> Environment.DIRECTORY_MOVIES
                else -> Environment.DIRECTORY_DCIM
            }
            put(MediaStore.Images.Media.RELATIVE_PATH, "$relativePath${File.separator}$dir")
        }
    }

    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap, dir: String, fileName: String, mimeType: String): Uri? {
        val uri: Uri?
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val path = File(Environment.getExternalStorageDirectory(),dir)
            if (!path.exists()) {
                path.mkdirs()
            }
            val file = File(path, fileName)
            FileUtil.saveBitmap(bitmap, file)
            // The scan broadcast lets the media index pick up the new file.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            uri = Uri.fromFile(file)
            intent.data = uri
            context.sendBroadcast(intent)
        } else {
            uri = insertBitmap(context.contentResolver, bitmap, dir, fileName, mimeType)
        }
        return uri
    }

    /**
     * Same flow as saveBitmap, but copies the file at sourcePath instead of encoding a bitmap.
     */
    @JvmStatic
    fun saveFile(context: Context, sourcePath: String, dir: String, fileName: String, mimeType: String): Uri? {
        val uri: Uri?
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val path = File(Environment.getExternalStorageDirectory(),dir)
            if (!path.exists()) {
                path.mkdirs()
            }
            val file = File(path, fileName)
            FileUtil.copyFile(sourcePath, file.absolutePath)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            uri = Uri.fromFile(file)
            intent.data = uri
            context.sendBroadcast(intent)
        } else {
            uri = insertFileContent(context.contentResolver, sourcePath, dir, fileName, mimeType)
        }
        return uri
    }

}
