/*
 * Reacts to a StitchActivity entry animation. When it starts, controlView is shown. When it ends,
 * input is unblocked and then exactly one follow-up runs, in priority order: handler message 15, a
 * one-time TutorialDialog over the root FrameLayout, or scheduling an interstitial.
 */
package com.evnelia.app.cross.stitch.activity

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.dialog.TutorialDialog
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import android.animation.AnimatorListenerAdapter

class StitchEnterAnimatorListener(private val activity: StitchActivity) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        activity.controlView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.inputBlocked = false
        // flag 1024 stays set until the game tutorial has been shown once
        if (activity.stateFlags.containsAll(1L)) activity.handler.sendEmptyMessage(15) else if (AppSettings.recordState.hasAllFlags(1024L)) {
            val root = activity.findViewById<View>(R.id.root) as FrameLayout
            val dialog = TutorialDialog(activity, root)
            dialog.addOnShowListener(activity)
            dialog.addOnDismissListener(activity)
            dialog.show()
            // This branch cancels the interstitial, whereas the final else branch schedules one.
            activity.cancelInterstitial()
            AppSettings.recordState.removeFlags(1024L)
        } else activity.callScheduleInterstitial()
    }
}
