/*
 * Reads a whole JSON document from an app asset or from a file by decoding it as UTF-8 line by
 * line into one string and parsing that with JSONObject. The two readers differ only in the source
 * and in what a failure yields: the asset reader returns an empty object, and the file reader
 * returns null.
 */
package com.ixtafen.util

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * 用于读取json
 */
object JsonLoader {
    /**
     * 从 assets 中读取 json
     * @param context
     * @param assetsName assets 目录下的文件名
     * @return json 对象, 如果失败则为空对象
     */
    @JvmStatic
    fun readJsonAsset(context: Context, assetsName: String): JSONObject {
        var ins: InputStream? = null
        var isr: InputStreamReader? = null
        var reader: BufferedReader? = null
        // Any failure, from a missing asset to malformed JSON, is printed and turned into an empty
        // JSONObject, so callers cannot tell it from an empty document.
        return try {
            ins = context.assets.open(assetsName)
            isr = InputStreamReader(ins, "UTF-8")
            reader = BufferedReader(isr)
            val builder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
            JSONObject(builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        } finally {
            try {
                ins?.close()
            } catch (e: IOException) {
            }
            try {
                isr?.close()
            } catch (e: IOException) {
            }
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 从文件中读取 json
     * @param file 要读取的文件
     * @return json 对象, 如果失败则为 `null`
     */
    @JvmStatic
    fun readJsonFile(file: File): JSONObject? {
        var json: JSONObject? = null
        var ins: InputStream? = null
        var isr: InputStreamReader? = null
        var reader: BufferedReader? = null
        try {
            ins = FileInputStream(file)
            isr = InputStreamReader(ins, "UTF-8")
            reader = BufferedReader(isr)
            val builder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
            // Stays null if opening, reading or parsing throws.
            json = JSONObject(builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                ins?.close()
            } catch (e: IOException) {
            }
            try {
                isr?.close()
            } catch (e: IOException) {
            }
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
        return json
    }
}
