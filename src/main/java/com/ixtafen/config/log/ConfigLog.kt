package com.ixtafen.config.log

import com.ixtafen.debugger.util.LogHelper

/**
 * The config module's log; set by the debugger panel when it is enabled.
 */
object ConfigLog {
  var proxy: LogHelper? = null
}
