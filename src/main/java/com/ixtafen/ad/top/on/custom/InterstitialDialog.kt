/*
 * Shows a full-screen dialog that cannot be cancelled and hosts a native ad with a five-second
 * countdown; when the countdown ends, a close button replaces the countdown text. The countdown
 * starts in start(), which runs on the ad's show callback or after a 2000 ms delayed post, and the
 * start flag lets only the first trigger count. show(manager) displays the dialog through a
 * StateDialogFragment, which the close button dismisses.
 */
package com.ixtafen.ad.top.on.custom

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.ixtafen.ad.R
import com.ixtafen.ad.top.on.TopOnNativeImp
import com.ixtafen.dialog.SimpleDialogCreator
import com.ixtafen.dialog.StateDialogFragment
import com.ixtafen.util.MemoryHandler

class InterstitialDialog(context: Context, val adNative: TopOnNativeImp) :
    Dialog(context, R.style.InterstitialDialog) {
    private val timerView: TimerView
    private val textView: TextView
    private val closeView: View
    /**
     * Guards start() so the ad callback and the 2-second fallback cannot both run the timer.
     */
    private var start = false
    /**
     * Set only by show(manager); the close click dismisses through this fragment.
     */
    private var dialogFragment: StateDialogFragment? = null

    init {
        val root = layoutInflater.inflate(R.layout.topon_dialog_interstitial, null, false)
        // -1, -1 is MATCH_PARENT for both sides, so the layout fills the dialog window.
        setContentView(root, ViewGroup.LayoutParams(-1, -1))
        timerView = root.findViewById(R.id.timer_view)
        textView = root.findViewById(R.id.timer_text)
        closeView = root.findViewById(R.id.close)
        closeView.setOnClickListener {
            dialogFragment?.dismissOnShowing()
        }

        textView.text = "5"
        // Once the ad reports it was shown, start() is posted through MemoryHandler instead of
        // running inside the callback.
        adNative.setOnAdShowCallback {
            MemoryHandler.post {
                start()
            }
        }

        root.findViewById<ViewGroup>(R.id.ad_container).let { adContainer ->
            val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            adNative.show(adContainer, params)
        }

        setCanceledOnTouchOutside(false)
        // Returning true consumes every key event, including back, so together with the
        // outside-touch setting the close view is the only way out.
        setOnKeyListener { _, _, _ -> true }

        // Fallback: if no show callback arrives within 2000 ms, the countdown starts anyway.
        MemoryHandler.postDelayed({
            start()
        }, 2000)
    }

    fun start() {
        if (start) return
        start = true
        timerView.startTimer(5, object : OnTimerChangeListener {
            override fun onRemainTimeChange(second: Int) {
                // The listener gets the remaining seconds: for example, 3 shows "3", and 0 hides
                // the text and reveals the close view.
                if (second != 0) {
                    textView.text = second.toString()
                } else {
                    textView.visibility = View.INVISIBLE
                    closeView.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        // Sizes the decor view to the screen's pixel size and the window to MATCH_PARENT, with no
        // padding or margins, and dims what is behind at 0.7.
        window?.let {
            it.decorView.also { decorView ->
                decorView.setPadding(0, 0, 0, 0)
                decorView.minimumWidth = context.resources.displayMetrics.widthPixels
                decorView.minimumHeight = context.resources.displayMetrics.heightPixels
            }

            it.attributes?.let { params ->
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                params.horizontalMargin = 0f
                params.verticalMargin = 0f
                params.dimAmount = 0.7f
                it.attributes = params
            }
        }

        super.show()
    }

    fun show(manager: FragmentManager) {
        // Same window setup as show(); the dialog is then displayed through SimpleDialogCreator
        // instead of super.show().
        window?.let {
            it.decorView.also { decorView ->
                decorView.setPadding(0, 0, 0, 0)
                decorView.minimumWidth = context.resources.displayMetrics.widthPixels
                decorView.minimumHeight = context.resources.displayMetrics.heightPixels
            }

            it.attributes?.let { params ->
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                params.horizontalMargin = 0f
                params.verticalMargin = 0f
                params.dimAmount = 0.7f
                it.attributes = params
            }
        }

        // The block passed here clears the ad-show callback registered in the constructor.
        dialogFragment = SimpleDialogCreator.showDialog(this, manager) {
            adNative.setOnAdShowCallback(null)
        }
    }
}
