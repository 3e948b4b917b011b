/*
 * Forwards each activity resume and pause to Umeng's MobclickAgent and leaves other lifecycle
 * callbacks to the adapter.
 */
package com.ixtafen.ads

import android.app.Activity
import com.umeng.analytics.MobclickAgent

class UmengActivityCallbacks : ActivityLifecycleAdapter() {
    override fun onActivityResumed(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        MobclickAgent.onPause(activity)
    }
}
