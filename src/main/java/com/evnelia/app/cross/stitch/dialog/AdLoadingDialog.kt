/*
 * Shows a full-screen dialog with a playing Lottie loading animation that neither an outside touch
 * nor any key can close. Dismissing it in code cancels the animation if it is still running.
 */
package com.evnelia.app.cross.stitch.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.creative.cross.stitch.relaxing.game.R

class AdLoadingDialog(context: Context) : FullscreenAlertDialog(context) {
    private var dismissed = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_loading, null, false)
        view.findViewById<TextView>(R.id.countdown)
        val loadingView = view.findViewById<LottieAnimationView>(R.id.lottie_loading)
        loadingView.playAnimation()
        setOnDismissListener {
            dismissed = true
            if (loadingView.isAnimating) {
                loadingView.cancelAnimation()
            }
        }
        setCanceledOnTouchOutside(false)
        // Returning true consumes every key event, the back key included.
        setOnKeyListener { _, _, _ -> true }
        setView(view)
    }
}
