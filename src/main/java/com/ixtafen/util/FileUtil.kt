package com.ixtafen.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {

    /**
     * The whole file as UTF-8 text. A file that cannot be read gives "".
     */
    @JvmStatic
    fun readText(file: File): String {
        return try {
            file.readText()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Copies source to target, creating the target's folder. Returns false when the copy fails.
     */
    @JvmStatic
    fun copyFile(source: String, target: String): Boolean {
        return try {
            File(target).parentFile?.mkdirs()
            FileInputStream(source).use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Writes the bitmap as PNG, creating the file's folder. Returns false when the write fails.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean {
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
