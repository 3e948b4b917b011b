/*
 * Builds the rating dialog in code: a vertical layout with a five-star bar, an OK submit button
 * and a Cancel close button. Submitting hands the star count to both listeners, while closing only
 * dismisses the dialog. The nested Builder stores the starting stars, cancelability and close
 * delay, and setUp applies them to a newly made dialog.
 */
package com.ixtafen.dialog.rate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar

/**
 * The maker's five-star rating dialog: the user picks stars and submits; the listeners get the
 * star count (1..5). The close button shows after the close delay (at once when it is negative).
 */
class RateDialog(context: Context, val appId: String, val appSecret: String?, val isBonus: Boolean) : Dialog(context) {
    fun interface Listener {
        fun onClick(flags: Int)
    }

    fun interface OnRateListener {
        fun onRate(flag: Int)
    }

    private var listener: Listener? = null
    private var onRateListener: OnRateListener? = null
    /**
     * Whole-star steps keep the rating integral, so toInt on submit drops nothing.
     */
    val ratingBar = RatingBar(context).apply { numStars = 5; stepSize = 1f }
    val submitButton = Button(context).apply { text = context.getString(android.R.string.ok) }
    val closeButton = Button(context).apply { text = context.getString(android.R.string.cancel) }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ratingBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(submitButton)
            addView(closeButton)
        })
        submitButton.setOnClickListener {
            val stars = ratingBar.rating.toInt()
            // With no star chosen, submit does nothing; otherwise neither branch dismisses the
            // dialog.
            if (stars > 0) {
                listener?.onClick(stars)
                onRateListener?.onRate(stars)
            }
        }
        closeButton.setOnClickListener { dismiss() }
    }

    /**
     * Both setters return the dialog, so calls can be chained.
     */
    fun setListener(listener: Listener) = apply { this.listener = listener }

    fun setOnRateListener(listener: OnRateListener) = apply { onRateListener = listener }

    class Builder {
        private var count = 0
        private var cancelable = true
        private var closeDelaySeconds = -1

        /** Stars shown selected when the dialog opens. */
        fun setCount(count: Int) = apply { this.count = count }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCloseDelay(seconds: Int) = apply { closeDelaySeconds = seconds }

        /** The dialog itself never opens the store (its rate listener decides), so there is nothing to switch. */
        fun enableJump(jump: Boolean) = this

        /**
         * appSecret stays null on this path, while build passes the given secret and isBonus
         * false.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : RateDialog> create(context: Context, appId: String, isBonus: Boolean): T =
            setUp(RateDialog(context, appId, null, isBonus)) as T

        fun build(activity: Activity, appId: String, appSecret: String, useBigStarAnim: Boolean): RateDialog =
            setUp(RateDialog(activity, appId, appSecret, false))

        private fun setUp(dialog: RateDialog) = dialog.apply {
            // Inside apply this resolves to the dialog's own setCancelable, with the builder's
            // field as its argument.
            setCancelable(cancelable)
            ratingBar.rating = count.toFloat()
            // A delay of zero also shows the button at once; with 3 the button stays invisible and
            // appears 3000 ms later.
            if (closeDelaySeconds > 0) {
                closeButton.visibility = View.INVISIBLE
                closeButton.postDelayed({ closeButton.visibility = View.VISIBLE }, closeDelaySeconds * 1000L)
            }
        }
    }
}
