/*
 * Removes the given Lottie view from its FrameLayout when the animator ends, so the layout only
 * holds it while it plays.
 */
package com.evnelia.app.cross.stitch.activity

import android.animation.Animator
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import android.animation.AnimatorListenerAdapter

class StitchLottieRemoveListener(
    private val layout: FrameLayout,
    private val view: LottieAnimationView,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.removeView(view)
    }
}
