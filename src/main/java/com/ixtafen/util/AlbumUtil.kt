/*
 * Saves a file or Bitmap into shared media storage and returns its Uri. Below Android Q it writes
 * into a folder named dir under external storage and broadcasts a media-scan intent. From Q on it
 * inserts a pending MediaStore row, writes the bytes through the returned Uri, then clears the
 * pending flag, and deletes the row if writing throws. The MIME type picks both the collection and
 * the top-level folder.
 */
package com.ixtafen.util

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

object AlbumUtil {

    @JvmField
    val MIME_PNG = "image/png"

    @JvmField
    val MIME_MP4 = "video/mp4"

    /**
     * Streams the file at sourceFilePath into a new pending MediaStore item; returns null when the
     * insert, opening the stream or copying fails.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.Q)
    fun insertMedia(resolver: ContentResolver, sourceFilePath: String, dir: String, name: String, mimeType: String): Uri? {
        val values = putImageContentValues(dir, name, mimeType)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val uri = resolver.insert(
            when (mimeType) {
                MIME_PNG -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                MIME_MP4 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            },
            values
        )
        if (uri != null) {
            var outputStream: OutputStream? = null
            var inputStream: FileInputStream? = null
            try {
                // A null stream ends with null; the finally block still closes whatever was
                // opened.
                outputStream = resolver.openOutputStream(uri) ?: return null
                inputStream = FileInputStream(sourceFilePath)
                val buffer = ByteArray(1024)
                var len: Int
                // Copies in 1 KB chunks, storing each read count in len; read returns -1 at end of
                // file.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                    outputStream.flush()
                }
                // Reuses values with only IS_PENDING 0, so the update changes just that column and
                // publishes the item.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                // 清除 IS_PENDING 标记
                resolver.update(uri, values, null, null)
            } catch (e: Exception) {
                resolver.delete(uri, null, null) //  保存失败，则删除保存的数据
                return null
            } finally {
                try {
                    outputStream?.close()
                } catch (e1: IOException) {}
                try {
                    inputStream?.close()
                } catch (e1: IOException) {}
            }
            return uri
        }
        return null
    }

    /**
     * Builds shared metadata for a new item; the added and modified times are in seconds, because
     * MediaStore date columns use seconds.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun putImageContentValues(dir: String, name: String, mimeType: String): ContentValues {
        val now = System.currentTimeMillis()
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000) // 设置 modify时间
        values.put(
            MediaStore.Images.Media.RELATIVE_PATH, (when (mimeType) {
                MIME_PNG -> Environment.DIRECTORY_PICTURES
                MIME_MP4 -> Environment.DIRECTORY_MOVIES
                else -> Environment.DIRECTORY_DCIM
            }) + File.separator + dir
        )
        return values
    }

    /**
     * Picks the storage path by API level: a file Uri below Q, a content Uri or null from Q on.
     */
    @JvmStatic
    fun saveToAlbum(context: Context, sourcePath: String, dir: String, name: String, mimeType: String): Uri? {
        return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Q the folder sits directly under the external storage root, not under Pictures
            // or Movies, and mimeType is not used.
            val folder = File(Environment.getExternalStorageDirectory(), dir)
            if(!folder.exists()) { // create album dir
                folder.mkdirs()
            }
            val dest = File(folder, name)
            FileUtil.copyFile(sourcePath, dest.absolutePath)

            // 刷新系统相册
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(dest)
            intent.data = uri
            context.sendBroadcast(intent)
            uri
        } else {
            val resolver = context.contentResolver
            insertMedia(resolver, sourcePath, dir, name, mimeType)
        }
    }

    /**
     * Bitmap variant of saveToAlbum with the same folder and broadcast logic; below Q,
     * FileUtil.saveBitmap writes the file.
     */
    @JvmStatic
    fun saveToAlbum(context: Context, bitmap: Bitmap, dir: String, name: String, mimeType: String): Uri? {
        return if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val folder = File(Environment.getExternalStorageDirectory(), dir)
            if(!folder.exists()) { // create album dir
                folder.mkdirs()
            }
            val dest = File(folder, name)
            FileUtil.saveBitmap(bitmap, dest)

            // 刷新系统相册
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(dest)
            intent.data = uri
            context.sendBroadcast(intent)
            uri
        } else {
            val resolver = context.contentResolver
            insertMedia(resolver, bitmap, dir, name, mimeType)
        }
    }

    /**
     * Writes the bitmap into a new pending MediaStore item and returns its Uri, or null if
     * insertion or writing fails.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.Q)
    fun insertMedia(resolver: ContentResolver, source: Bitmap, dir: String, name: String, mimeType: String): Uri? {
        val values = putImageContentValues(dir, name, mimeType)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val uri = resolver.insert(
            when (mimeType) {
                MIME_PNG -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                MIME_MP4 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            },
            values
        )
        if (uri != null) {
            // 此处是保存操作
            var outputStream: OutputStream? = null
            try {
                outputStream = resolver.openOutputStream(uri)
                // Always encodes PNG at quality 100, whatever mimeType says; a null stream throws
                // here and the catch deletes the row.
                source.compress(Bitmap.CompressFormat.PNG, 100, outputStream!!)
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                // 清除 IS_PENDING 标记
                resolver.update(uri, values, null, null)
                return uri
            } catch (e: Exception) {
                resolver.delete(uri, null, null) //  保存失败，则删除保存的数据
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }
}
