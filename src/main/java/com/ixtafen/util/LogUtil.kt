package com.ixtafen.util

import com.ixtafen.debugger.util.LogHelper

/**
 * 定义自己的日志输出，基于[LogHelper]
 */
object LogUtil {
    /**
     * Code in the module can reassign this; setting it to null silences every method and makes
     * logEnable false.
     */
    internal var I: LogHelper.Log? = LogHelper("ixtafenLog", "应用").i

    val logEnable: Boolean
        get() = I != null

    @JvmStatic
    fun debug(msg: String, vararg outs: Any) {
        I?.debug(msg, *outs)
    }

    @JvmStatic
    fun error(msg: String, vararg outs: Any) {
        I?.error(msg, *outs)
    }

    @JvmStatic
    fun info(msg: String, vararg outs: Any) {
        I?.info(msg, *outs)
    }

    @JvmStatic
    fun verbose(msg: String, vararg outs: Any) {
        I?.verbose(msg, *outs)
    }

    @JvmStatic
    fun warn(msg: String, vararg outs: Any) {
        I?.warn(msg, *outs)
    }
}
