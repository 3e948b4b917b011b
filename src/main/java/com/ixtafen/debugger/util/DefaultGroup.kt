/*
 * Lazily creates two shared debugger groups and registers each with DebuggerDataManager under its
 * own key on first read. While the manager is disabled, each getter returns null and creates
 * nothing.
 */
package com.ixtafen.debugger.util

import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.Group

object DefaultGroup {

    var logGroup: Group? = null
        get() {
            // The check repeats on every read, so a group is built the first time it is read with
            // enable true; the private setter keeps callers from replacing it.
            if (DebuggerDataManager.enable && field == null) {
                field = Group("日志相关").apply { DebuggerDataManager["logInfo"] = this }
            }
            return field
        }
        private set

    var libGroup: Group? = null
        get() {
            if (DebuggerDataManager.enable && field == null) {
                field = Group("依赖库相关").apply { DebuggerDataManager["libInfo"] = this }
            }
            return field
        }
        private set

}
