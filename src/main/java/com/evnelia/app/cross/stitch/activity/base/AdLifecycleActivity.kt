/*
 * Base activity that switches each screen to an edge-to-edge window with the system bars hidden,
 * right after super.onCreate. Swiping shows the bars transiently. From Android Q navigation bar
 * contrast is turned off, and from P the cutout mode is set through WindowFlagHelper. On resume
 * and pause, the page-duration tracker gets enter and exit calls and EwEventSDK is updated; pause
 * also reports to MobclickAgent. onDestroy releases the activity from EwEventSDK.
 */
package com.evnelia.app.cross.stitch.activity.base

import android.os.Build
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.tracking.PageDurationTracker
import com.ixtafen.event.EwEventSDK
import com.ixtafen.transmit.TransmitActivity
import com.umeng.analytics.MobclickAgent
import compat.WindowFlagHelper

open class AdLifecycleActivity : TransmitActivity() {

    companion object

    @Suppress("DEPRECATION")
    private fun configureSystemBars() {
        // Nothing is configured when the activity has no window.
        val window = window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller?.isAppearanceLightStatusBars = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            window.isNavigationBarContrastEnforced = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are read, changed, then assigned back, because the window applies the
            // new cutout mode only on reassignment.
            val attributes = window.attributes
            WindowFlagHelper.applyCutoutMode(attributes, 1)
            window.attributes = attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureSystemBars()
    }

    override fun onDestroy() {
        super.onDestroy()
        EwEventSDK.releaseActivity(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        PageDurationTracker.onPageExit(this)
        EwEventSDK.updateActivity(this)
    }

    override fun onResume() {
        super.onResume()
        EwEventSDK.updateActivity(this)
        PageDurationTracker.onPageEnter(this)
    }
}
