/*
 * Formats a log line as the message followed by each extra value, tab-separated, and ends it with
 * a fixed tag. Each level method sends the line to android.util.Log at the matching priority
 * whatever logEnable holds. Only i checks the flag: it returns this object while logEnable is true
 * and null otherwise.
 */
package com.ixtafen.billing

import android.util.Log

/**
 * 输出LOG
 * @jvm android.util.Log
 */
object BillingLog {
    var logEnable = false

    @JvmStatic
    fun debug(tag: String, msg: String, vararg outs: Any?) {
        Log.d(tag, getMessage(msg, outs))
    }

    @JvmStatic
    fun error(tag: String, msg: String, vararg outs: Any?) {
        Log.e(tag, getMessage(msg, outs))
    }

    private fun getMessage(msg: String?, outs: Array<out Any?>): String {
        val buffer = StringBuffer("$msg: ")
        for (o in outs) {
            // A null element prints as "null"; for example, ("x", [1, null]) gives "x: \t1\tnull"
            // before the tag.
            buffer.append("\t").append(o.toString())
        }
        return buffer.append("\t").append("[内购]").toString()
    }

    @JvmStatic
    fun info(tag: String, msg: String, vararg outs: Any?) {
        Log.i(tag, getMessage(msg, outs))
    }

    @JvmStatic
    val i: BillingLog?
        get() {
            if (logEnable){
                return this
            }
            return null
        }

    @JvmStatic
    fun verbose(tag: String, msg: String, vararg outs: Any?) {
        Log.v(tag, getMessage(msg, outs))
    }

    @JvmStatic
    fun warn(tag: String, msg: String, vararg outs: Any?) {
        Log.w(tag, getMessage(msg, outs))
    }
}
