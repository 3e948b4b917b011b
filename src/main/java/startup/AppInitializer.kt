/*
 * Keeps the application context, never the passed context itself, and a debug flag as statics that
 * only init and setDebug can change.
 */
package startup

import android.content.Context

/**
 * 应用级初始化入口：在 Application.onCreate 最先调用，保存应用 Context；SdkX 在测试设备或调试包上打开调试
 */
object AppInitializer {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    var debug = false
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }
}
