/*
 * Makes a view visible at animation start and hides it at the end when show is false. For
 * mistakeText only, a show refreshes the remain text. A hide clears unpickAllView's activation
 * when errorCount is 0, and shows remainCount only when it is between 1 and 99.
 */
package com.evnelia.app.cross.stitch.activity

import android.animation.Animator
import android.view.View
import android.animation.AnimatorListenerAdapter

class StitchMistakeAnimatorListener(
    private val view: View,
    private val show: Boolean,
    private val activity: StitchActivity,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!show) view.visibility = View.INVISIBLE
        if (view === activity.mistakeText) if (show) activity.updateRemainText() else {
            if (activity.stitchView.errorCount == 0) activity.unpickAllView.isActivated = false
            val count = activity.stitchView.remainCount
            if (count in 1..99) activity.showRemainCount(count)
        }
    }
}
