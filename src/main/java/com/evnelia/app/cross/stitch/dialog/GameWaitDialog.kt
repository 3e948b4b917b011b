/*
 * Runs a five-second countdown and then tries to show an interstitial ad. Handler messages with
 * what 0 arrive once a second, and each one decrements countdownSeconds. At 0 the dialog switches
 * to a loading animation and can no longer be dismissed. From -1 on, every tick first tries the
 * hot interstitial, then the regular one. The ticks stop once an ad is shown or the dialog has
 * been dismissed.
 */
package com.evnelia.app.cross.stitch.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation
import com.ixtafen.ad.base.AdManager

class GameWaitDialog(private val activity: FragmentActivity) : Dialog(activity, R.style.Dialog), Handler.Callback {
    private val countdownText: TextView
    private val messageText: TextView
    private val hintText: TextView
    private val loadingView: LottieAnimationView
    /**
     * This Handler uses the looper of the constructing thread, so the dialog must be built on a
     * thread that has one.
     */
    private val handler = Handler(this)
    private var countdownSeconds = 5
    private var dismissAllowed = true
    private var dismissed = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_game_wait, null, false)
        // A tap anywhere on the content closes the dialog, but only while the countdown is still
        // above 0.
        view.setOnClickListener {
            if (dismissAllowed) {
                dismiss()
            }
        }
        countdownText = view.findViewById(R.id.countdown)
        messageText = view.findViewById(R.id.msg)
        hintText = view.findViewById(R.id.msg_2)
        loadingView = view.findViewById(R.id.lottie_loading)
        countdownText.text = "5"
        // Starts the tick chain. The first decrement happens 1000 ms later, turning "5" into "4".
        handler.sendEmptyMessageDelayed(0, 1000L)
        countdownText.visibility = View.VISIBLE
        loadingView.visibility = View.INVISIBLE
        setOnDismissListener {
            dismissed = true
            if (loadingView.isAnimating) {
                loadingView.cancelAnimation()
            }
        }
        // -2 is WRAP_CONTENT for both width and height.
        addContentView(view, ViewGroup.LayoutParams(-2, -2))
    }

    // 1024: full-screen window flag
    private fun hideStatusBar() {
        window!!.setFlags(1024, 1024)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 0) {
            return false
        }
        // Returning without rescheduling ends the chain once the dialog is gone.
        if (dismissed) {
            return true
        }
        // Trace: ticks 1 to 4 show 4, 3, 2 and 1. Tick 5 reaches 0 and switches to loading. Tick 6
        // reaches -1 and tries the ads.
        countdownSeconds--
        if (countdownSeconds > 0) {
            countdownText.text = countdownSeconds.toString()
        } else if (countdownSeconds == 0) {
            messageText.setText(R.string.ad_loading)
            countdownText.visibility = View.INVISIBLE
            loadingView.visibility = View.VISIBLE
            hintText.visibility = View.INVISIBLE
            setCanceledOnTouchOutside(false)
            setOnKeyListener { _, _, _ -> true }
            dismissAllowed = false
        } else {
            val location = InterstitialLocation.GAME_WAIT
            if (location.showHotInterstitial(activity, true)) {
                AdManager.hideInterstitial("hot")
                AdManager.showDialogAd(this, activity.supportFragmentManager, "hot")
                // The hot interstitial is hidden again 3000 ms after the dialog ad is shown.
                handler.postDelayed({
                    AdManager.hideInterstitial("hot")
                }, 3000L)
                // Returning here without a new message stops the countdown for good.
                return true
            }
            if (location.showInterstitial(activity)) {
                AdManager.hideInterstitial()
                AdManager.showDialogAd(this, activity.supportFragmentManager)
                handler.postDelayed({
                    AdManager.hideInterstitial()
                }, 3000L)
                return true
            }
        }
        // If no ad was shown, the next tick retries a second later with an ever more negative
        // count.
        handler.sendEmptyMessageDelayed(0, 1000L)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        hideStatusBar()
        super.onCreate(savedInstanceState)
    }

    /**
     * Window attributes are set before super.show(), so they take effect on the first display.
     */
    override fun show() {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window!!.attributes
        // keeps only the dim-behind flag (2)
        attributes.flags = attributes.flags and 2
        attributes.dimAmount = 0.7f
        window!!.attributes = attributes
        super.show()
    }
}
