/*
 * Stateless Android helpers for the debugger. They copy text to the clipboard, build a single-line
 * edit field, read a meta-data string from the app's manifest, and read a raw resource into a
 * string, each working only from the Context it is given.
 */
package com.ixtafen.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object DebuggerHelper {

  fun copy(context: Context, text: String?) {
    // Null, empty or whitespace-only text is ignored, leaving the clipboard as it was.
    if (text.isNullOrBlank()) return
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(null, text))
  }

  fun getEditText(context: Context): AppCompatEditText {
    return AppCompatEditText(context).apply {
      val density = context.resources.displayMetrics.density
      // Sizes are in dp converted to pixels, so at density 2.0 the field is 96 px high with 40 px
      // side margins.
      this.layoutParams = FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          (48 * density).toInt()
      ).apply {
        val marginPx = (20 * density).toInt()
        setMargins(marginPx, 0, marginPx, 0)
      }
      gravity = Gravity.CENTER
      imeOptions = EditorInfo.IME_ACTION_DONE
      setLines(1)
      maxLines = 1
      setSingleLine()
      setTextColor(Color.BLACK)
    }
  }

  fun getMeta(context: Context, key: String): String? {
    // metaData is null when the app declares no meta-data, and then null is returned, as it is for
    // a missing key.
    return context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString(key)
  }

  fun readRawFile(context: Context, resId: Int): String? {
    var inputStream: InputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var bf: BufferedReader? = null
    return try {
      inputStream = context.resources.openRawResource(resId)
      inputStreamReader = InputStreamReader(inputStream, "UTF-8")
      bf = BufferedReader(inputStreamReader)
      var line: String?
      val builder = StringBuilder()
      // Every line gets a trailing "\n", so "\r\n" endings become "\n" and an empty resource
      // yields "".
      while (bf.readLine().also { line = it } != null) {
        builder.append(line)
        builder.append("\n")
      }
      builder.toString()
    } catch (e: Exception) {
      e.printStackTrace()
      null
    } finally {
      // Each close has its own try so that one failing close does not skip the others.
      try {
        inputStream?.close()
      } catch (e: IOException) {
      }
      try {
        inputStreamReader?.close()
      } catch (e: IOException) {
      }
      try {
        bf?.close()
      } catch (e: IOException) {
      }
    }
  }
}
