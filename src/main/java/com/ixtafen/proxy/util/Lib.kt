/*
 * Lists optional libraries, each detected by whether one class can be loaded at runtime. The check
 * runs once per constant and its result is cached.
 */
package com.ixtafen.proxy.util

/**
 * 可选依赖库：isSupport 为 true 表示该库的类在运行时可加载
 */
enum class Lib(private val className: String) {
    Debugger("com.ixtafen.debugger.DebuggerDataManager"),
    EwEventSDK("com.ixtafen.event.EwEventSDK"),
    EwConfigSDK("com.ixtafen.config.EwConfigSDK"),
    Adjust("com.adjust.sdk.Adjust"),
    Umeng("com.umeng.commonsdk.UMConfigure"),
    TopOn("com.anythink.core.api.ATSDK"),
    IxtafenAdCard("adcard.AdCard"),
    IxtafenRate("com.ixtafen.dialog.rate.RateDialog");

    /**
     * Catching Throwable turns both a missing class and a failure while loading it into false.
     */
    private val support: Boolean by lazy {
        try {
            Class.forName(className)
            true
        } catch (e: Throwable) {
            false
        }
    }

    fun isSupport(): Boolean = support

    /**
     * 缺少该库时抛出异常，用于依赖该库的功能入口
     */
    fun require() {
        // The message names both the constant and the class that could not be loaded.
        if (!support) throw IllegalStateException("缺少依赖库: $name ($className)")
    }
}
