/*
 * Shows a rating dialog and routes the user's choice. It records state bits in AppSettings and
 * logs a popup event, then builds a non-cancelable RateDialog. A click logs its flags: values
 * below 4 open the SDK feedback screen with another state bit, and the rest start the Play in-app
 * review flow.
 */
package com.evnelia.app.cross.stitch.helper

import androidx.fragment.app.FragmentActivity
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.sdkx.sdkX
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * 评彩
 */
object RateHelper {
    @JvmStatic
    fun showRateDialog(activity: FragmentActivity) {
        // Marks the dialog as shown: bit 31 of recordState and bit 8 of the day's dailyState.
        AppSettings.recordState += (1L shl 31)
        AppSettings.dailyState += (1L shl 8)
        EwEventSDK.getEventPlatform().logEvent(
            activity,
            "popup_window",
            mapOf("popup_id" to "rate"),
        )
        val dialog = RateDialog.Builder()
            .setCount(3)
            .setCancelable(false)
            .create<RateDialog>(
                context = activity,
                appId = StatePool.getString("IxtafenAppId", ""),
                isBonus = true,
            )

        dialog.setListener(object : RateDialog.Listener {
            override fun onClick(flags: Int) {
                EwEventSDK.getEventPlatform().logEvent(
                    activity,
                    "button_click",
                    mapOf(
                        "button_id" to "rate",
                        "flags" to flags.toString()
                    ),
                )
                // flags values of 3 or less take the feedback branch; 4 and above request a
                // review.
                if (flags < 4) {
                    //弹出反馈弹窗
                    AppSettings.recordState += 1L shl 32
                    sdkX.showFeedback()
                } else {
                    // Both review calls are asynchronous tasks; if either fails, no success
                    // listener runs and no bit is recorded.
                    val reviewManager = ReviewManagerFactory.create(activity)
                    val request = reviewManager.requestReviewFlow()
                    request.addOnSuccessListener {
                        val flow = reviewManager.launchReviewFlow(activity, it)
                        // Success only means the review flow finished, not that a review was
                        // written. Bit 2 is set only on this path.
                        flow.addOnSuccessListener {
                            AppSettings.recordState += 1L shl 2
                        }
                    }
                }
                // Dismissal happens straight after either branch starts and does not wait for the
                // review tasks to complete.
                dialog.dismiss()
            }
        })
        // The dialog is shown only after its listener is attached, so the first click is handled.
        dialog.show()
    }
}
