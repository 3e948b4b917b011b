/*
 * Logger wrapper with an on/off switch. The switch starts from the system property
 * debug.ixtafen.log, defaulting to false. When the debugger is enabled, init also builds a
 * BoolValueInfo toggle keyed by tag and adds it to DefaultGroup.logGroup. The toggle's value
 * replaces the starting state, and later toggles update it. Only createLogger honours the switch;
 * debug and info always log.
 */
package com.ixtafen.debugger.util

import android.widget.Toast
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.pool.StatePool

/**
 * 调试打印
 */
class DebugLogger(tag: String, cnTag: String) {

    var debugItem: BoolValueInfo? = null
        private set

    /**
     * Replaced by the toggle's value in init when the debugger is on.
     */
    private var enabled = LOG_ENABLED
    val logger: TagLogger = TagLogger(tag, cnTag)

    /**
     * Null while the switch is off, so callers log through `createLogger()?.`.
     */
    fun createLogger(): TagLogger? = if (enabled) logger else null

    init {
        if (DebuggerDataManager.enable) {
            // The callback updates enabled and returns checked unchanged. A toast appears only
            // when switching on with a non-null context.
            BoolValueInfo("[${cnTag}]日志", enabled, tag) { context, checked, _ ->
                if (checked && context != null) {
                    Toast.makeText(context, "重启后生效", Toast.LENGTH_SHORT).show()
                }
                this@DebugLogger.enabled = checked
                checked
            }.also {
                // The toggle's value may already come from storage under tag, so it overrides the
                // system property.
                this.enabled = it.value
                this.debugItem = it
            }.also {
                // If logGroup is null, the toggle is created but not listed anywhere.
                DefaultGroup.logGroup?.add(it)
            }
        }
    }

    fun debug(msg: String, vararg outs: Any?) {
        // Logged at error level.
        logger.error(msg, *outs)
    }

    fun info(msg: String, vararg outs: Any?) {
        logger.info(msg, *outs)
    }

    class TagLogger(private val tag: String, private val cnTag: String) {

        fun error(msg: String, vararg outs: Any?) {
            IxtafenLog.logLibError(tag, formatMessage("$msg", *outs))
        }

        fun info(msg: String, vararg outs: Any?) {
            IxtafenLog.logLibInfo(tag, formatMessage("$msg", *outs))
        }

        private fun formatMessage(msg: String, vararg outs: Any?): String {
            // Builds "msg: " followed by each argument after a tab, then a tab and the cnTag in
            // brackets. For example, ("load", 1, null) with cnTag X gives "load: \t1\tnull\t[X]".
            val buffer = StringBuffer("$msg: ")
            outs.forEach {
                buffer.append("\t")
                buffer.append("$it")
            }

            return buffer.append('\t').append('[').append(cnTag).append(']').toString()
        }
    }

    companion object {
        /**
         * A null result from asBoolean() counts as off. The property is read once, when the
         * companion object initialises.
         */
        private val LOG_ENABLED = StatePool.getSystemProp("debug.ixtafen.log").asBoolean() ?: false
    }
}
