/*
 * Provides tagged logging that can be switched on and off at runtime through a debugger switch. If
 * DebuggerDataManager is disabled at construction, both the switch and the inner Log are null, so
 * every call is dropped. Otherwise the switch is added to the shared log group and sets logEnable,
 * and the forwarding methods reach Log only while logEnable is true.
 */
package com.ixtafen.debugger.util

import android.widget.Toast
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.pool.StatePool

/**
 * 轻量级Log用于记录可开关的信息
 * 建议每个包中使用前创建一个单例模式的Log
 */
open class LogHelper(tag: String, cnTag: String) {

    companion object {
        /**
         * Read once per process; when asBoolean() yields null, logging starts off.
         */
        private val defaultSwitch = StatePool.getSystemProp("debug.ixtafen.log").asBoolean() ?: false
    }

    private var logEnable = defaultSwitch
    /**
     * The callback stores the new state in logEnable and returns it; the toast appears only when
     * switching on with a non-null context.
     */
    val debugSwitch = if(!DebuggerDataManager.enable) null else BoolValueInfo("[$cnTag]日志", logEnable, tag) { context, on, value ->
        if(on && context!=null) {
            Toast.makeText(context, "重启后生效", Toast.LENGTH_SHORT).show()
        }
        logEnable = on
        on
    }.also { DefaultGroup.logGroup?.add(it) }
    private val log = if(!DebuggerDataManager.enable) null else Log(tag, cnTag)

    /**
     * Null when logging is off or when Log was never created, so the forwarding methods below do
     * nothing in either case.
     */
    val i get() = if(logEnable) log else null

    class Log(private val tag: String, private val cnTag: String) {
        /**
         * Arguments are tab-separated, with nulls written as "null", and the bracketed cnTag comes
         * last; for example, ("load", [1, null]) gives "load: \t1\tnull\t[cnTag]".
         */
        private fun getMessage(msg:String, outs: Array<out Any?>): String {
            val buffer = StringBuffer("$msg: ")
            for (out in outs) {
                buffer.append('\t').append(out?.toString())
            }
            buffer.append('\t').append('[').append(cnTag).append(']')
            return buffer.toString()
        }

        fun debug(msg:String, vararg outs: Any?) {
            android.util.Log.d(tag, getMessage(msg, outs))
        }
        fun error(msg:String, vararg outs: Any?) {
            android.util.Log.e(tag, getMessage(msg, outs))
        }
        fun info(msg:String, vararg outs: Any?) {
            android.util.Log.i(tag, getMessage(msg, outs))
        }
        fun verbose(msg:String, vararg outs: Any?) {
            android.util.Log.v(tag, getMessage(msg, outs))
        }
        fun warn(msg:String, vararg outs: Any?) {
            android.util.Log.w(tag, getMessage(msg, outs))
        }
    }

    fun debug(msg:String, vararg outs: Any?) {
        i?.debug(msg, *outs)
    }
    fun error(msg:String, vararg outs: Any?) {
        i?.error(msg, *outs)
    }
    fun info(msg:String, vararg outs: Any?) {
        i?.info(msg, *outs)
    }
    fun verbose(msg:String, vararg outs: Any?) {
        i?.verbose(msg, *outs)
    }
    fun warn(msg:String, vararg outs: Any?) {
        i?.warn(msg, *outs)
    }

}
