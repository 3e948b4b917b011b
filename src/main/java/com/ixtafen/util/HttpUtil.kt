/*
 * Performs plain HTTP GET requests and returns the body as a string or a parsed JSONObject, or
 * streams it to a file. getJson builds on getHttpString. getFile writes to a temporary file first
 * and replaces the target only after the whole body has been read. Failures are reported by
 * returning null or false rather than by throwing.
 */
package com.ixtafen.util

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object HttpUtil {

    @JvmStatic
    fun getJson(urlStr: String, timeOut: Int = 10000): JSONObject? {
        // A null body (non-200 status or any caught exception) short-circuits to null, and text
        // that is not a JSON object also yields null.
        val httpStr = getHttpString(urlStr, timeOut) ?: return null
        return try {
            JSONObject(httpStr)
        } catch (ignore: Exception) {
            null
        }
    }

    @JvmStatic
    fun getHttpString(urlStr: String, timeOut: Int = 10000): String? {
        var connection: HttpURLConnection? = null
        var iStream: InputStream? = null
        var sReader: InputStreamReader? = null
        var reader: BufferedReader? = null
        var str: String? = null
        try {
            val url = URL(urlStr)
            connection = url.openConnection() as HttpURLConnection
            // timeOut is in milliseconds and is applied only as the connect timeout; the default
            // of 10000 is ten seconds.
            connection.connectTimeout = timeOut
            connection.doInput = true
            connection.doOutput = false
            connection.requestMethod = "GET"
            val response = connection.responseCode
            // Any status other than 200, such as 404 or 500, leaves str null, so the method
            // returns null.
            if (response == HttpURLConnection.HTTP_OK) {
                iStream = connection.inputStream
                sReader = InputStreamReader(iStream, "UTF-8")
                reader = BufferedReader(sReader)
                val sb = StringBuilder()
                // Reads in chunks of up to 1024 chars until read returns -1; a 2500-char body
                // takes three reads of 1024, 1024 and 452.
                val buffer = CharArray(1024)
                var len = reader.read(buffer)
                while (len != -1) {
                    sb.append(buffer, 0, len)
                    len = reader.read(buffer)
                }
                str = sb.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                iStream?.close()
                sReader?.close()
                reader?.close()
            } catch (ignored: IOException) { }

            // disconnect sits outside the inner try, so it runs even when closing a stream throws.
            connection?.disconnect()
        }
        return str
    }

    /**
     * @return true if successful, otherwise false
     */
    @JvmStatic
    fun getFile(
            urlStr: String?,
            file: File,
            context: Context? = null,
            timeOut: Int = 10000,
            call: ((String)->Unit)? = null
    ): Boolean {
        if (urlStr == null) return false
        // Without a context, the temp file sits beside the target as name.temp. With a context, it
        // goes under cacheDir/temp, which is created on demand, and keeps the target's file name
        // plus ".temp".
        val tempFile = if (context == null) {
            File(file.absolutePath + ".temp")
        } else {
            File(context.cacheDir, "temp").apply {
                if (!exists()) {
                    mkdirs()
                }
            }.let { File(it, file.name + ".temp") }
        }
        var connection: HttpURLConnection? = null
        var iStream: InputStream? = null
        var oStream: FileOutputStream? = null
        return try {
            val url = URL(urlStr)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = timeOut
            connection.doInput = true
            connection.doOutput = false
            connection.requestMethod = "GET"
            val response = connection.responseCode
            if (response == HttpURLConnection.HTTP_OK) {
                iStream = connection.inputStream
                oStream = FileOutputStream(tempFile)
                val buffer = ByteArray(1024)
                var len = iStream!!.read(buffer)
                while (len != -1) {
                    oStream.write(buffer, 0, len)
                    oStream.flush()
                    len = iStream.read(buffer)
                }
                // The existing target is deleted before renameTo. If the rename still fails, the
                // temp file is copied over the target with overwrite and then deleted, so the
                // target is replaced only with a fully downloaded body.
                if(file.exists()) {
                    file.delete()
                }
                if (!tempFile.renameTo(file)) {
                    tempFile.copyTo(file, overwrite = true)
                    tempFile.delete()
                }
                // call receives the bare URL on success, and the URL, a tab and the exception
                // message on failure; a non-200 status returns false without invoking it.
                call?.invoke(urlStr)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            call?.invoke(urlStr + "\t" + e.message)
            e.printStackTrace()
            false
        } finally {
            connection?.disconnect()
            try {
                iStream?.close()
                oStream?.close()
            } catch (ignored: IOException) { }
        }
    }
}
