/*
 * Static wrappers for Java callers that forward to Android's error and info log levels.
 */
package com.ixtafen.lib.log

import android.util.Log

/**
 * 库日志输出，开关由调用方判断
 */
object IxtafenLog {

    @JvmStatic
    fun logLibError(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun logLibInfo(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
