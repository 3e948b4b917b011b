/*
 * Runs a sliding coin-reward bar that offers a rewarded video. Main-thread Handler messages decide
 * when the bar slides in or out. A countdown ring on the bar schedules the next check when it runs
 * out. The show-check (message 1) is posted at nextRewardTime, which lives in the companion object
 * and is therefore shared by every instance, as is the onInvalidate hook that lets outside code
 * hide the bar. A click plays the video and suppresses checks; onVideoRewardResult then grants the
 * coin through onRewardTimeout or repeats the check. scheduleReward starts the cycle and registers
 * for ad-load events, and release undoes both.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.FragmentActivity
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.remote.SidebarConfig
import com.evnelia.app.cross.stitch.widget.CircleProgressBar
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import kotlin.math.max
import com.ixtafen.ad.base.listener.OnAdLoadedListener
import com.ixtafen.sdkx.ads
import com.evnelia.app.cross.stitch.interf.SidebarStateListener
import android.animation.AnimatorListenerAdapter

class RewardCoinController(
    private val activity: FragmentActivity,
    private val contentView: View,
    private val listener: SidebarStateListener
) : OnAdLoadedListener, Handler.Callback {

    /**
     * Messages go to handleMessage below on the main thread, so every animator and view change
     * triggered by them runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    val rewardState = SidebarConfig()

    private var slideAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    private var invalidateAction: (() -> Unit)? = null
    private var progressActive: Boolean = false
    private var suppressed: Boolean = false
    /**
     * Set only when a click actually started a video, so a result that arrives without one is
     * treated as a retry rather than a grant.
     */
    private var adEventPendingGet = false

    init {
        // The lambda is kept in a field so that the shared onInvalidate hook can point at this
        // instance; each new controller replaces the previous one's hook.
        invalidateAction = { onRewardViewInvalidated() }
        onInvalidate = invalidateAction
        contentView.setOnClickListener { onCoinClicked() }
    }

    private fun onCoinClicked() {
        if (!listener.readyShowVideo()) return
        // Suppressing checks and clearing progressActive stop pending show-checks and keep the
        // countdown's end from rescheduling while the video plays.
        if (RewardVideo.POPUP_COINS.showVideo(activity ) { onVideoRewardResult(it) }) {
            setSuppressed(true)
            progressActive = false
            adEventPendingGet = true
        }
    }

    private fun refreshAfterAd() {
        // Zero means nothing was ever scheduled. A past time means the due check already ran,
        // possibly while suppressed or with no ad loaded, so it is sent again now.
        if (nextRewardTime < SystemClock.uptimeMillis() && nextRewardTime != 0L) {
            handler.sendEmptyMessage(1)
        }
    }

    private fun onRewardViewInvalidated() {
        setSuppressed(true)
        handler.removeMessages(1)
        handler.sendEmptyMessage(3)
    }

    private fun slideOut() {
        progressAnimator?.let {
            if (it.isRunning) {
                // Cleared before cancel because cancel also fires onAnimationEnd, whose listener
                // would otherwise call restartTimer.
                progressActive = false
                it.cancel()
            }
        }
        ObjectAnimator.ofFloat(
            contentView,
            "translationX",
            contentView.translationX,
            contentView.measuredWidth.toFloat()
        ).apply {
            interpolator = DecelerateInterpolator(2f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    contentView.visibility = View.INVISIBLE
                    listener.onVideoBarCollapse()
                }
            })
        }.start()
    }

    private fun onRewardTimeout() {
        if (contentView.visibility == View.VISIBLE) {
            // Cancelling a running slide-in triggers its onAnimationCancel, which calls slideOut
            // itself, so slideOut is called directly only when no slide-in is running.
            slideAnimator.let {
                if (it != null && it.isRunning) {
                    it.cancel()
                } else {
                    slideOut()
                }
            }
        }
        listener.onReward(rewardState.getCurrentCoin())

        if (listener.hasVideoBar()) {
            handler.removeMessages(1)
            rewardState.resetIndex()
            // After a reward the index starts over and the next check waits clickWait seconds; for
            // example, clickWait 30 puts the check 30 000 ms after now.
            nextRewardTime = SystemClock.uptimeMillis() + rewardState.clickWait * 1000
            handler.sendEmptyMessageAtTime(1, nextRewardTime)
        }

        val rewardCoinCount = AppSettings.watchTimes
        rewardCoinCount.value = rewardCoinCount.value + 1
    }

    private fun slideIn() {
        if (contentView.visibility == View.VISIBLE) return

        rewardState.load()
        val coinCount = rewardState.getCurrentCoin()
        // The coin amount is read once here and the same value goes to preGain and to the bar's
        // content.
        Item.COIN.preGain(GainLocation.VIDEO_GET, coinCount)

        listener.onUpdateVideoBarContent(contentView, coinCount)

        slideAnimator = ObjectAnimator.ofFloat(
            contentView,
            "translationX",
            contentView.measuredWidth.toFloat(),
            0f
        ).apply {
            interpolator = DecelerateInterpolator(2f)
            addListener(object : AnimatorListenerAdapter() {
                // Android fires onAnimationEnd after a cancel too, so this flag keeps a cancelled
                // slide-in from expanding the bar or starting the countdown.
                private var cancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    slideOut()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) {
                        return
                    }
                    listener.onVideoBarExpand()
                    startProgress()
                }
            })
            contentView.visibility = View.VISIBLE
            contentView.findViewById<CircleProgressBar>(R.id.reward_progress)?.apply {
                // A pair key of -1 means no countdown, and the ring is set to -1 instead of
                // starting full.
                if (rewardState.getCurrentPairKey() == -1) {
                    progress = -1f
                } else {
                    progress = 1f
                }
            }
            start()
        }
    }

    private fun startProgress() {
        val progressBar =
            contentView.findViewById<CircleProgressBar>(R.id.reward_progress) ?: return
        val timeoutValue = rewardState.getCurrentPairKey()
        if (timeoutValue == -1) {
            progressBar.progress = -1f
        } else {
            progressAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                // The key is the countdown length in seconds; for example, 10 runs the ring from
                // full to empty over 10 000 ms.
                this.duration = timeoutValue * 1000L
                addUpdateListener { updateProgressBar(progressBar, it) }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // progressActive is false after a click or a hide, so the end of the
                        // countdown then does not reschedule.
                        if (progressActive) {
                            restartTimer()
                        }
                    }
                })
                start()
            }
            progressActive = true
        }
    }

    private fun updateProgressBar(progressBar: CircleProgressBar, animation: ValueAnimator) {
        progressBar.progress = animation.animatedValue as Float
    }

    // Message 1: check whether the coin view should be shown; message 3: hide it.
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                if (suppressed) return true
                // The branches are checked in order: if the bar is not allowed or no repeat is
                // left, a visible bar hides; if a video is available, the bar slides in; otherwise
                // a visible bar hides.
                if (!listener.hasVideoBar() || !rewardState.isRepeatAvailable()) {
                    if (contentView.visibility == View.VISIBLE) {
                        slideAnimator.let {
                            if (it != null && it.isRunning) {
                                it.cancel()
                            } else {
                                slideOut()
                            }
                        }
                    }
                } else if (RewardVideo.AUTO_CHECK_POPUP_COINS.hasVideo() || ads.hasAd(com.ixtafen.sdkx.AdType.VIDEO)) {
                    slideIn()
                } else if (contentView.visibility == View.VISIBLE) {
                    slideOut()
                }
            }

            3 -> {
                slideOut()
            }
        }
        return true
    }

    override fun onAdLoadSuccess(e: AdType) {
        if (e === AdType.VIDEO) {
            refreshAfterAd()
        }
    }

    fun stopTimer() {
        handler.removeMessages(1)
        handler.sendEmptyMessage(3)
    }

    fun release() {
        // Listeners are removed before each cancel so that cancelling cannot call slideOut or
        // restartTimer on a released controller.
        handler.removeCallbacksAndMessages(null)
        slideAnimator?.removeAllListeners()
        slideAnimator?.cancel()
        progressAnimator?.removeAllListeners()
        progressAnimator?.cancel()
        // onInvalidate is shared by all instances, so this clears it regardless of which
        // controller set it.
        onInvalidate = null
        AdManager.rewardNotifier.removeListener(this)
    }

    fun restartTimer() {
        handler.removeMessages(1)
        handler.sendEmptyMessage(3)
        // The wait uses the current pair value in seconds, read before advanceIndex moves on to
        // the next pair.
        nextRewardTime = SystemClock.uptimeMillis() + rewardState.getCurrentPairValue() * 1000
        rewardState.advanceIndex()
        handler.sendEmptyMessageAtTime(1, nextRewardTime)
    }

    fun onVideoRewardResult(success: Boolean) {
        if (adEventPendingGet && success) {
            // Posted rather than run inline, so the grant runs after setSuppressed(false) below
            // has taken effect.
            handler.post { onRewardTimeout() }
        } else {
            refreshAfterAd()
        }
        adEventPendingGet = false
        setSuppressed(false)
    }

    fun setSuppressed(value: Boolean) {
        suppressed = value
    }

    fun scheduleReward(intervalSeconds: Int) {
        // max keeps a later schedule that is already set; for example, now 10 000 ms and interval
        // 30 give 40 000 ms, but an existing 60 000 ms stays.
        nextRewardTime = max(SystemClock.uptimeMillis() + intervalSeconds * 1000, nextRewardTime)
        handler.sendEmptyMessageAtTime(1, nextRewardTime)
        AdManager.rewardNotifier.addListener(this)
    }

    companion object {
        private var nextRewardTime = 0L
        private var onInvalidate: (() -> Unit)? = null

        fun invokeOnInvalidate() {
            onInvalidate?.invoke()
        }
    }
}
