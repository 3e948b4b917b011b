/*
 * Groups the SdkX operations: the launch flow, channel and online parameters, event tracking,
 * policy pages, ad cards, feedback, rating and purchase checks.
 */
package com.ixtafen.sdkx

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/**
 * SdkX 对外的接口：启动流程、打点、政策页、内推卡片、评分与反馈，由实现模块注入（见 [injectSdkXComponent]）
 */
interface SdkXComponent {
    /**
     * actions is nullable, and the callback receives each LaunchAction with a Boolean result.
     */
    fun launchFlow(activity: AppCompatActivity, actions: List<LaunchAction>?, callback: (LaunchAction, Boolean) -> Unit)
    fun getChannel(): String
    fun getOnlineParam(name: String): String
    fun getUniqueId(): String
    fun checkNetworkAvailable(activity: Activity): Boolean
    fun trackEvent(point: EventEndPoint, name: String, params: Map<String, Any?>?)
    fun setUserProperty(point: EventEndPoint, name: String, value: Any)
    fun showPrivatePolicy(activity: Activity)
    fun showTerms(activity: Activity)
    fun hasAdCard(): Boolean
    fun showAdCard(params: Map<String, Any?>)
    fun showFeedback()
    /**
     * The listener is optional and receives an Int; the shorter overload leaves out the delay and
     * the listener.
     */
    fun showRateDialog(activity: Activity, useBigStarAnim: Boolean, closeDelaySeconds: Int, listener: ((Int) -> Unit)? = null)
    fun showRateDialog(activity: Activity, useBigStarAnim: Boolean)
    fun verifyPurchase(purchase: Purchase)
}
