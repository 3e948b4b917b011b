/*
 * Open base activity that hooks resume and pause to forward lifecycle events to IronSource,
 * AdManager and MobclickAgent; subclasses that override these hooks must call super for them to
 * run.
 */
package com.evnelia.app.cross.stitch.activity

import androidx.appcompat.app.AppCompatActivity
import com.evnelia.app.cross.stitch.BuildConfig
import com.ixtafen.ad.base.AdManager
import com.ironsource.mediationsdk.IronSource
import com.umeng.analytics.MobclickAgent

open class AdLifecycleActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        IronSource.j(this)
        // AdManager setup runs only in non-debug builds, and only when IronSource.e() returns
        // false.
        if (!BuildConfig.DEBUG && !IronSource.e()) {
            AdManager.builder.initActivity(this)
        }
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.i(this)
        MobclickAgent.onPause(this)
    }
}
