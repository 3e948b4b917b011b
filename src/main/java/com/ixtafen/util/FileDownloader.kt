/*
 * Downloads a URL with HTTP GET into a ".temp" file, then moves that file over the target. The
 * callback gets the URL on success, or the URL, a tab and the exception message on failure. A
 * non-200 response returns false without calling the callback.
 */
package com.ixtafen.util

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {

    /**
     * Same as downloadFile, with the read timeout fixed at 1000 ms.
     */
    @JvmStatic
    fun downloadFileWithReadTimeout(
        url: String?,
        target: File,
        tempCache: Context?,
        connectTimeout: Int,
        callback: ((String) -> Unit)?,
    ) = downloadFile(
        url = url,
        target = target,
        tempCache = tempCache,
        readTimeout = 1000,
        connectTimeout = connectTimeout,
        callback = callback
    )

    @JvmStatic
    fun downloadFile(
        url: String?,
        target: File,
        tempCache: Context?,
        readTimeout: Int,
        connectTimeout: Int,
        callback: ((String) -> Unit)?,
    ): Boolean {
        if (url == null) {
            return false
        }
        // Without a context, the temp file sits beside the target; with one, it goes in the cache
        // dir's "temp" folder.
        val temp = if (tempCache == null) {
            File(target.absolutePath + ".temp")
        } else {
            File(tempCache.cacheDir, "temp").apply {
                if (!exists()) {
                    mkdirs()
                }
            }.let {
                File(it, target.name + ".temp")
            }
        }
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = connectTimeout
            connection.readTimeout = readTimeout
            connection.doInput = true
            connection.doOutput = false
            connection.requestMethod = "GET"
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.inputStream
                outputStream = FileOutputStream(temp)
                var bytesRead: Int
                val buffer = ByteArray(1024)
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    outputStream.flush()
                }
                // The old target is deleted first so the rename can take its place.
                if (target.exists()) {
                    target.delete()
                }
                // renameTo can fail, for example from the cache to another filesystem, so the
                // content is copied instead and the temp file is removed.
                if (!temp.renameTo(target)) {
                    temp.copyTo(target, overwrite = true)
                    temp.delete()
                }
                callback?.invoke(url)
                return true
            }
        } catch (e: Exception) {
            callback?.invoke("$url\t${e.message}")
            e.printStackTrace()
        } finally {
            connection?.disconnect()
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (ignore: IOException) {
            }
        }
        return false
    }

}
