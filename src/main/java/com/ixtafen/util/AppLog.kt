/*
 * Routes log calls to a replaceable tag logger; a null logger silences log and makes isEnabled
 * false.
 */
package com.ixtafen.util

import com.ixtafen.debugger.util.DebugLogger

@Suppress("MemberVisibilityCanBePrivate")
object AppLog {
    private var logger: DebugLogger.TagLogger? = DebugLogger("ixtafenLog", "应用").createLogger()

    @JvmStatic
    fun log(msg: String, vararg outs: Any) {
        logger?.info(msg, *outs)
    }

    fun isEnabled(): Boolean = logger != null

    fun setLogger(logger: DebugLogger.TagLogger?) {
        this.logger = logger
    }
}
