/*
 * Base for the ad types: it holds the main-looper handler used for delayed retries and shows, the
 * backoff exponent bounds, and a one-shot result callback.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult

abstract class BaseAd(private val activity: Activity, private val adUnitId: String, private val listener: AdListener) {

    protected val minRetryPower = 2
    protected val maxRetryPower = 7
    protected val handler = Handler(activity.mainLooper)
    private val isTestUnit = checkTestUnit(adUnitId)
    private var pendingCallback: ((AdResult) -> Unit)? = null

    /**
     * Invokes the stored callback at most once, then clears it.
     */
    fun notifyResult(result: AdResult) {
        pendingCallback?.invoke(result)
        pendingCallback = null
    }

    protected fun setPendingCallback(callback: ((AdResult) -> Unit)?) {
        pendingCallback = callback
    }

    abstract fun show(callback: ((AdResult) -> Unit)? = null)
}
