/*
 * Handles the debug switch: sets VersionInfo.DEBUG at once, stores it under "app_debug" in the
 * debugger pool, shows a toast and returns the new value.
 */
package com.ixtafen.util

import android.content.Context
import android.widget.Toast

import com.ixtafen.debugger.DebuggerDataManager

internal object DebugToggle : (Context?, Boolean, Boolean) -> Boolean? {

    override fun invoke(c: Context?, old: Boolean, value: Boolean): Boolean? {
        VersionInfo.DEBUG = value
        DebuggerDataManager.POOL["app_debug"] = VersionInfo.DEBUG
        Toast.makeText(c, "重启后${if (VersionInfo.DEBUG) "开启" else "关闭"} Debug", Toast.LENGTH_SHORT).show()
        return value
    }
}
