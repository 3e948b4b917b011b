package com.ixtafen.config.util

import com.ixtafen.debugger.DebuggerDataManager

/**
 * True only if the debugger library's class links at runtime. A missing class throws, and the
 * catch turns that into false.
 */
internal object ConfigLibCheck {
  val supportDebugger: Boolean
    get() = try {
      DebuggerDataManager::class.java.name.isNotEmpty()
    } catch (e: Throwable) {
      false
    }
}
