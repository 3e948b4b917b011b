/*
 * Wraps an ImageView animation on a StitchActivity. On start the view is made visible at alpha 0.
 * On end the recycler refreshes with the value held in the shared IntRef, and 200 ms later the
 * view is removed from the root FrameLayout.
 */
package com.evnelia.app.cross.stitch.activity

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.creative.cross.stitch.relaxing.game.R
import kotlin.jvm.internal.Ref
import android.animation.AnimatorListenerAdapter

class StitchImageFadeListener(
    private val imageView: ImageView,
    private val activity: StitchActivity,
    private val ref: Ref.IntRef,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        imageView.visibility = View.VISIBLE
        imageView.alpha = 0f
    }

    override fun onAnimationEnd(animation: Animator) {
        // ref.element is read when the animation ends rather than at construction, so later writes
        // to the IntRef take effect.
        activity.mRecyclerView.refreshColor(ref.element)
        activity.handler.postDelayed({ removeImageView(activity, imageView) }, 200L)
    }

    companion object {
        private fun removeImageView(activity: StitchActivity, imageView: ImageView) {
            val layout = activity.findViewById<View>(R.id.root) as FrameLayout
            layout.removeView(imageView)
        }
    }
}
