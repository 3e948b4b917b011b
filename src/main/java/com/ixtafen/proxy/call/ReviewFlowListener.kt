/*
 * Launches the Google Play in-app review with the review info it receives. On success it hands
 * over to GoogleRatedCallback, which sets the rated flag; the launch task's failure is not
 * handled.
 */
package com.ixtafen.proxy.call

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

internal class ReviewFlowListener(private val manager: ReviewManager,private val activity: FragmentActivity) : (ReviewInfo) -> Unit {
    override fun invoke(info: ReviewInfo) {
        val flow = manager.launchReviewFlow(activity, info)
        flow.addOnSuccessListener(GoogleRatedCallback)
    }
}
