/*
 * Turns JSON text from files or app assets into org.json objects, and flattens tables of localized
 * titles into integer-keyed string arrays. All four read methods follow the same steps: decode the
 * input as UTF-8, join its lines, parse the result and close the streams in finally. On any
 * exception they print the stack trace and return null (readJson(File)) or an empty object or
 * array (the other three). The two parse methods walk an already parsed object, pick text by the
 * lng key and then the cty key, fall back to "def", and write into the caller's map.
 */
package com.ixtafen.util

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object JsonUtil {
    /**
     * Each key must be a decimal integer string. Its value needs a "def" array of at least two
     * strings and may have an lng entry that is either such an array or an object of arrays keyed
     * by cty, with its own "def". Each map entry becomes [first, second, name]. A JSONException
     * ends the loop and keeps the entries already written; a non-numeric key throws
     * NumberFormatException out to the caller.
     */
    @JvmStatic
    fun parseJsonToArrayMap(jsonObject: JSONObject, map: HashMap<Int, Array<String>>, lng: String, cty: String) {
        try {
            val keyIt = jsonObject.keys()
            while (keyIt.hasNext()) {
                val key = keyIt.next()
                val json: JSONObject = jsonObject.getJSONObject(key)
                var name = json.getJSONArray("def").getString(0) ?: "error"
                // The name is always built from def[0], even when the titles come from a localized
                // entry. For example, "Men's Shoes" becomes "men's_shoes" here and "mens_shoes" in
                // the last slot.
                name = name.replace(" ", "_").lowercase()
                val titles = Array(3) { "" }
                // isNull is true both for an absent key and for an explicit JSON null, and either
                // case falls back to def.
                if (json.isNull(lng)) {
                    val defJson = json.getJSONArray("def")
                    titles[0] = defJson.getString(0)
                    titles[1] = defJson.getString(1)
                } else {
                    val data = json[lng]
                    if (data is JSONArray) {
                        titles[0] = data.getString(0)
                        titles[1] = data.getString(1)
                    } else {
                        val jo = data as JSONObject
                        // A matching cty array overrides the object's own "def"; when cty is
                        // absent, that inner "def" is used.
                        val interested = jo.getJSONArray(if (jo.isNull(cty)) "def" else cty)
                        titles[0] = interested.getString(0)
                        titles[1] = interested.getString(1)
                    }
                }
                titles[titles.size - 1] = name.replace("'", "")
                // Keys that parse to the same number, such as "7" and "07", overwrite one another.
                map[Integer.parseInt(key)] = titles
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same walk as parseJsonToArrayMap, but here "def" is a string and lng maps to a string or to
     * an object of strings keyed by cty; each entry becomes [title, name].
     */
    @JvmStatic
    fun parseJsonToMap(jsonObject: JSONObject, map: HashMap<Int, Array<String>>, lng: String, cty: String) {
        try {
            val keyIt = jsonObject.keys()
            while (keyIt.hasNext()) {
                val key = keyIt.next()
                val json: JSONObject = jsonObject.getJSONObject(key)
                var name = json.getString("def") ?: "error"
                name = name.replace(" ", "_").lowercase()
                val titles = Array(2) { "" }
                val title: String = if (json.isNull(lng)) {
                    json.getString("def")
                } else {
                    val data = json[lng]
                    if (data is String) {
                        data
                    } else {
                        val jo = data as JSONObject
                        if (jo.isNull(cty)) {
                            jo.getString("def")
                        } else {
                            jo.getString(cty)
                        }
                    }
                }
                titles[titles.size - 2] = title
                titles[titles.size - 1] = name.replace("'", "")
                map[Integer.parseInt(key)] = titles
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for a missing file or for text that is not a JSON object, so callers must check
     * the result.
     */
    @JvmStatic
    fun readJson(file: File): JSONObject? {
        var inputStream: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        return try {
            inputStream = FileInputStream(file)
            isr = InputStreamReader(inputStream, "UTF-8")
            br = BufferedReader(isr)
            var mimeTypeLine: String?
            val builder = StringBuilder()
            // readLine strips line terminators and they are not added back, so the whole file is
            // joined into one string; whitespace between JSON tokens does not matter to the
            // parser.
            while (br.readLine().also { mimeTypeLine = it } != null) {
                builder.append(mimeTypeLine)
            }
            JSONObject(builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Each close has its own try, so an IOException from one close still lets the others
            // run.
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                isr?.close()
            } catch (e: IOException) {
            }
            try {
                br?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * On failure this returns an empty JSONArray, so an error looks the same as an empty array. A
     * null file fails in the FileInputStream constructor and is handled by the same catch.
     */
    @JvmStatic
    fun readJsonArray(file: File?): JSONArray {
        var inputStream: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        return try {
            inputStream = FileInputStream(file)
            isr = InputStreamReader(inputStream, "UTF-8")
            br = BufferedReader(isr)
            var mimeTypeLine: String?
            val builder = StringBuilder()
            while (br.readLine().also { mimeTypeLine = it } != null) {
                builder.append(mimeTypeLine)
            }
            JSONArray(builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            JSONArray()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                isr?.close()
            } catch (e: IOException) {
            }
            try {
                br?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Reads from the app's assets; a null name fails at !! and, like a missing asset, yields an
     * empty array.
     */
    @JvmStatic
    fun readJsonArray(context: Context, assetsName: String?): JSONArray {
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        return try {
            inputStream = context.assets.open(assetsName!!)
            isr = InputStreamReader(inputStream, "UTF-8")
            br = BufferedReader(isr)
            var mimeTypeLine: String?
            val builder = StringBuilder()
            while (br.readLine().also { mimeTypeLine = it } != null) {
                builder.append(mimeTypeLine)
            }
            JSONArray(builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            JSONArray()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                isr?.close()
            } catch (e: IOException) {
            }
            try {
                br?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Returns an empty JSONObject, not null, when the asset is missing or cannot be parsed.
     */
    @JvmStatic
    fun readJson(context: Context, assetsName: String): JSONObject {
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        return try {
            inputStream = context.assets.open(assetsName)
            isr = InputStreamReader(inputStream, "UTF-8")
            br = BufferedReader(isr)
            var mimeTypeLine: String?
            val builder = StringBuilder()
            while (br.readLine().also { mimeTypeLine = it } != null) {
                builder.append(mimeTypeLine)
            }
            JSONObject(builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                isr?.close()
            } catch (e: IOException) {
            }
            try {
                br?.close()
            } catch (e: IOException) {
            }
        }
    }
}
