/*
 * A generic add and remove pair for listeners of type CALL.
 */
package com.ixtafen.notifier

/**
 * 可添加/移除监听
 */
interface Listenable<CALL> {
    fun addListener(listener: CALL)

    fun removeListener(listener: CALL)
}
