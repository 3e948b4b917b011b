/*
 * Sets a window's display-cutout layout mode on the given attributes; it only writes that field
 * and needs API level 28 or higher.
 */
package compat

import android.os.Build
import android.view.WindowManager
import androidx.annotation.RequiresApi

/**
 * 窗口属性的设置
 */
object WindowFlagHelper {
    /**
     * 刘海区域的布局方式（[WindowManager.LayoutParams.layoutInDisplayCutoutMode]，1 为短边延伸）；调用方需将属性设回窗口
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.P)
    fun applyCutoutMode(attributes: WindowManager.LayoutParams, mode: Int) {
        attributes.layoutInDisplayCutoutMode = mode
    }
}
