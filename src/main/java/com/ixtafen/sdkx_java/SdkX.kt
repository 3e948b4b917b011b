/*
 * Static entry points that let Java call parts of sdkX. Each call reads the sdkX getter, so it
 * throws IllegalStateException until the component has been injected.
 */
package com.ixtafen.sdkx_java

import android.app.Activity
import com.ixtafen.sdkx.sdkX

/**
 * 给 Java 调用的 [sdkX] 入口
 */
object SdkX {
    @JvmStatic
    fun hasAdCard(): Boolean = sdkX.hasAdCard()

    @JvmStatic
    fun showAdCard(params: Map<String, Any?>) = sdkX.showAdCard(params)

    @JvmStatic
    fun showFeedback() = sdkX.showFeedback()

    @JvmStatic
    fun showPrivatePolicy(activity: Activity) = sdkX.showPrivatePolicy(activity)

    @JvmStatic
    fun showTerms(activity: Activity) = sdkX.showTerms(activity)
}
