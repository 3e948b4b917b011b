/*
 * Drives a reward-video side bar that slides in from the right, counts down on its progress ring
 * and slides back out, with every show and hide routed through main-looper Handler messages.
 * SHOW_WATCH_AD fires at the companion's showSidebarTime and decides whether to slide the bar in
 * or out, and CANCEL_AD slides it out. A click starts the POPUP_COINS video through
 * RewardCallback, whose result comes back in onReward. The companion's onVideoShow reaches
 * whichever helper was constructed last, until onDestroy clears it.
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
import com.evnelia.app.cross.stitch.R
import com.evnelia.app.cross.stitch.Test
import android.animation.AnimatorListenerAdapter
import com.evnelia.app.cross.stitch.interf.SidebarOutOfTimeListener
import com.evnelia.app.cross.stitch.interf.SidebarStateListener
import com.evnelia.app.cross.stitch.remote.Sidebar
import com.evnelia.app.cross.stitch.widget.CircleProgressBar
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.base.listener.OnAdLoadedListener
import kotlin.math.max

class VideoBarHelper(
    private val activity: FragmentActivity,
    private val contentView: View,
    private val listener: SidebarStateListener
) : OnAdLoadedListener, SidebarOutOfTimeListener, Handler.Callback {

    companion object {
        const val SHOW_WATCH_AD = 1
        const val CANCEL_AD = 3
        /**
         * Shared by all instances, and each constructor overwrites it, so onVideoShow reaches only
         * the latest helper.
         */
        private var videoShowCallback: (() -> Unit)? = null
        /**
         * Uptime in ms at which SHOW_WATCH_AD is due, shared across instances; 0 means nothing has
         * been scheduled yet.
         */
        private var showSidebarTime: Long = 0L
        fun onVideoShow() {
            videoShowCallback?.invoke()
        }
    }

    private val mHandler = Handler(Looper.getMainLooper(), this)
    var sidebar = Sidebar()
    /**
     * Runs when the video starts showing: marks it playing, drops any pending show and slides the
     * bar out.
     */
    private val onVideoShow: () -> Unit = {
        setVideoPlaying(true)
        mHandler.removeMessages(SHOW_WATCH_AD)
        mHandler.sendEmptyMessage(CANCEL_AD)
    }
    private var isVideoPlaying: Boolean = false
    /**
     * Slide-in animator from showSidebar, kept so handleMessage, onReward or onDestroy can cancel
     * it partway through.
     */
    private var videoAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    /**
     * True while the countdown is running; it is cleared before a deliberate cancel so the end
     * listener does not treat the cancel as expiry.
     */
    private var outOfTime: Boolean = false
    /**
     * Set only once a click really started a video; onReward pays out only if it is still set.
     */
    var waitReward = false

    init {
        videoShowCallback = onVideoShow
        contentView.setOnClickListener {
            // The flags change only if the listener is ready and the video actually started
            // showing.
            if (!listener.readyShowVideo() || !RewardVideo.POPUP_COINS.showVideo(activity, RewardCallback(this@VideoBarHelper))) {
                return@setOnClickListener
            }
            outOfTime = false
            waitReward = true
            isVideoPlaying = true
        }
    }

    private fun checkState() {
        // Sends an overdue show at once, e.g. one due at 15000 ms and checked at 16000 ms; nothing
        // is sent while showSidebarTime is 0 or still ahead.
        if (showSidebarTime < SystemClock.uptimeMillis() && showSidebarTime != 0L) {
            mHandler.sendEmptyMessage(SHOW_WATCH_AD)
        }
    }

    private fun hideSidebar() {
        // Clearing outOfTime before cancel stops the countdown's end listener, which cancel also
        // fires, from calling onOutOfTime.
        progressAnimator?.run {
            if (isRunning) {
                outOfTime = false
                cancel()
            }
        }
        // Slides from the current offset to one full width right, so a bar caught partway in
        // leaves from where it is; this animator is not stored.
        val videoAnimator = ObjectAnimator.ofFloat(contentView, "translationX", contentView.translationX, contentView.measuredWidth.toFloat())
        videoAnimator.interpolator = DecelerateInterpolator(2F)
        videoAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                contentView.visibility = View.INVISIBLE
                listener.onVideoBarCollapse()
            }
        })
        videoAnimator.start()
    }

    private fun showSidebar() {
        // Already shown, so a repeated SHOW_WATCH_AD neither re-animates nor pre-gains coins
        // again.
        if (contentView.visibility == View.VISIBLE) {
            return
        }
        sidebar.update()
        val coinValue = sidebar.getShowCoins()
        Item.COIN.preGain(GainLocation.VIDEO_GET, coinValue)
        listener.onUpdateVideoBarContent(contentView, coinValue)

        val videoAnimator = ObjectAnimator.ofFloat(contentView, "translationX", contentView.measuredWidth.toFloat(), 0f)
        videoAnimator.interpolator = DecelerateInterpolator(2F)
        videoAnimator.addListener(object : AnimatorListenerAdapter() {
            // Animator cancel also fires onAnimationEnd, so this flag keeps a cancelled slide-in
            // from expanding and starting the countdown.
            private var cancelled = false

            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) {
                    return
                }
                listener.onVideoBarExpand()
                showVideoProgress()
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                // A cancelled slide-in turns straight into a slide-out.
                hideSidebar()
            }
        })
        contentView.visibility = View.VISIBLE

        contentView.findViewById<CircleProgressBar?>(R.id.reward_progress)?.run {
            // -1 marks a bar with no timeout; otherwise the ring starts full before the countdown.
            if (sidebar.getShowTimeOut() == -1) {
                progress = -1F
            } else {
                progress = 1F
            }
        }

        videoAnimator.start()
        this.videoAnimator = videoAnimator
    }

    fun showVideoBarDelay(delaySecond: Int = sidebar.startWait) {
        // Never brings a pending show earlier: at 10000 ms with a 5 s delay this gives 15000, but
        // an existing 20000 stays.
        showSidebarTime = max(SystemClock.uptimeMillis() + delaySecond * 1000, showSidebarTime)
        mHandler.sendEmptyMessageAtTime(SHOW_WATCH_AD, showSidebarTime)
        // Registers for ad-load events so that checkState can retry once a video ad loads.
        AdManager.rewardNotifier.addListener(this)
    }

    private fun showVideoProgress() {
        val progressBar = contentView.findViewById<CircleProgressBar?>(R.id.reward_progress) ?: return
        val timeOut = sidebar.getShowTimeOut()
        // With no timeout, no countdown runs, so onOutOfTime is never reached for this bar.
        if (timeOut == -1) {
            progressBar.progress = -1F
            return
        }
        val valueAnimator = ValueAnimator.ofFloat(1F, 0F)
        // Counts from 1 down to 0 over timeOut seconds, e.g. 8 gives 8000 ms.
        valueAnimator.duration = timeOut * 1000L
        valueAnimator.addUpdateListener {
            val fl = it.animatedValue as Float
            progressBar.progress = fl
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Only a natural end leaves outOfTime set, because hideSidebar clears it before
                // cancelling.
                if (outOfTime) {
                    onOutOfTime()
                }
            }
        })
        valueAnimator.start()
        outOfTime = true
        progressAnimator = valueAnimator
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == SHOW_WATCH_AD) {
            // While a video plays, the show is dropped without touching the bar.
            if (isVideoPlaying) {
                return true
            }
            if (listener.hasVideoBar() && sidebar.hasRewardVideo()) {
                // Shows only if an auto-check video is available or Test.open is set; otherwise a
                // visible bar is withdrawn.
                if (RewardVideo.AUTO_CHECK_POPUP_COINS.hasVideo() || Test.open) {
                    showSidebar()
                } else {
                    if (contentView.visibility == View.VISIBLE) {
                        hideSidebar()
                    }
                }
            } else {
                if (contentView.visibility == View.VISIBLE) {
                    // Cancelling a running slide-in lets its cancel listener slide the bar out, so
                    // hideSidebar is not also called here.
                    videoAnimator?.run {
                        if (isRunning) {
                            cancel()
                            return true
                        }
                    }
                    hideSidebar()
                }
            }
        } else if (msg.what == CANCEL_AD) {
            hideSidebar()
        }
        // Every message is reported as handled.
        return true
    }

    fun hideVideoBar() {
        // Dropping the pending show first keeps it from bringing the bar back right after the
        // hide.
        mHandler.removeMessages(SHOW_WATCH_AD)
        mHandler.sendEmptyMessage(CANCEL_AD)
    }

    fun isVideoPlaying(): Boolean {
        return isVideoPlaying
    }

    override fun onAdLoadSuccess(adType: AdType) {
        // A newly loaded video ad may let an overdue show go ahead.
        if (adType == AdType.VIDEO) {
            checkState()
        }
    }

    fun onDestroy() {
        // Listeners are removed before cancel, so the callbacks that cancel triggers neither slide
        // the bar nor call onOutOfTime.
        mHandler.removeCallbacksAndMessages(null)
        videoAnimator?.removeAllListeners()
        videoAnimator?.cancel()
        progressAnimator?.removeAllListeners()
        progressAnimator?.cancel()
        videoShowCallback = null
        AdManager.rewardNotifier.removeListener(this)
    }

    override fun onOutOfTime() {
        mHandler.removeMessages(SHOW_WATCH_AD)
        mHandler.sendEmptyMessage(CANCEL_AD)
        // The next show waits nextShowWaitTime seconds, read before moveToNext advances the
        // sidebar; e.g. 30 at uptime 50000 ms gives 80000 ms.
        showSidebarTime = SystemClock.uptimeMillis() + sidebar.nextShowWaitTime() * 1000
        sidebar.moveToNext()
        mHandler.sendEmptyMessageAtTime(SHOW_WATCH_AD, showSidebarTime)
    }

    fun onReward(reward: Boolean) {
        if (waitReward && reward) {
            // Runs on the main looper, after waitReward and isVideoPlaying below have already been
            // cleared.
            mHandler.post {
                if (contentView.visibility == View.VISIBLE) {
                    // A slide-in still running is cancelled, and its cancel listener slides the
                    // bar out.
                    if (videoAnimator?.isRunning == true) {
                        videoAnimator?.cancel()
                    } else {
                        hideSidebar()
                    }
                }
                // Pays the coin value of the current entry before moveToFir resets it.
                listener.onReward(sidebar.getShowCoins())
                if (listener.hasVideoBar()) {
                    mHandler.removeMessages(SHOW_WATCH_AD)
                    sidebar.moveToFir()
                    // After a reward, the sequence restarts from its first entry and is shown
                    // again clickWait seconds later.
                    showSidebarTime = SystemClock.uptimeMillis() + sidebar.clickWait * 1000
                    mHandler.sendEmptyMessageAtTime(SHOW_WATCH_AD, showSidebarTime)
                }
                AppSettings.watchTimes.value++
            }
        } else {
            // With no reward, a show that came due while the video was playing is sent again.
            checkState()
        }
        waitReward = false
        isVideoPlaying = false
    }

    fun setVideoPlaying(isVideoPlaying: Boolean) {
        this.isVideoPlaying = isVideoPlaying
    }
}
