/*
 * Global slot for an optional LogHelper; it starts null, so readers must null-check it.
 */
package com.ixtafen.event.log

import com.ixtafen.debugger.util.LogHelper

/**
 * 打点模块的Log，调试面板开启时才设置
 */
object EventLog {
    var proxy: LogHelper? = null
}
