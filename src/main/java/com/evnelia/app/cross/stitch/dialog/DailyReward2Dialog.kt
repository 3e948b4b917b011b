/*
 * Shows a seven-day check-in grid and lets the user claim today's reward, either directly or
 * doubled by watching a rewarded video. On construction it overrides the reward tables from remote
 * config and works out each day's state from the stored sign date and streak. It then builds the
 * grid and wires up the ad switch and the buttons. Flipping the switch redraws the grid from the
 * ad or the normal table. Claiming either plays a video first or calls sign at once; sign updates
 * the stored streak, logs events and grants the reward. The ad-load listener is removed when the
 * dialog is dismissed.
 */
package com.evnelia.app.cross.stitch.dialog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.evnelia.app.cross.stitch.AppConfig
import com.evnelia.app.cross.stitch.R
import com.evnelia.app.cross.stitch.bean.DailyRewardBean
import com.evnelia.app.cross.stitch.bean.DailyRewardInfo
import com.evnelia.app.cross.stitch.bean.DailyRewardItem
import com.evnelia.app.cross.stitch.dbservice.PicService
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.kotlin.RewardVideo
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.base.listener.OnAdLoadedListener
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MemoryHandler

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener and as an ad-load listener, so it can re-enable the receive
 * button once a video finishes loading.
 */
class DailyReward2Dialog(private val activity: FragmentActivity): AlertDialog(activity), View.OnClickListener, OnAdLoadedListener {
    /**
     * Whether this is null is passed to every table builder and parser below, so the available
     * rewards depend on it.
     */
    private val rewardPic = PicService().loadDailyReward()
    /**
     * Both tables are indexed by day 0 to 6 by updateLayout, so each must hold at least seven
     * entries.
     */
    private val items = DailyRewardBean.defaultItems(rewardPic != null)
    private val adItems = DailyRewardBean.adItems(rewardPic != null)
    private val itemsInfo = Array(7){ DailyRewardInfo() }
    /**
     * Starts true to match the switch, which is checked in init.
     */
    private var adReceive = true
    /**
     * Replaced by updateDayItem with the reward of the day in state 1, so it follows the current
     * switch position when sign grants it.
     */
    private var todayReward = items[0]
    private val rootView: View

    /**
     * Set only in initSignData, for the first or third cell of a block while today is unclaimed.
     */
    private var adjustEvent: String ?=null

    private var signDate = 0

    /**
     * True when today's day number is past the stored sign date, meaning today has not been
     * claimed yet.
     */
    private var unsign = false

    /**
     * Once set true it is never reset.
     */
    private var adIsReady = false

    private val receiveButton: View

    init {

        // Order matters: the tables must be overridden and itemsInfo filled before the first
        // updateLayout reads them.
        initOnlineConfig()
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_reward2, null)
        initSignData()

        adIsReady = RewardVideo.DAILY_BONUS.hasVideo()
        // Passes readiness explicitly; later calls use the default computed from adReceive.
        updateLayout(adIsReady)

        receiveButton = rootView.findViewById(R.id.receive)
        val switchText: TextView = rootView.findViewById(R.id.switch_text)
        val adLogo: View = rootView.findViewById(R.id.ad)
        receiveButton.setOnClickListener(this)
        rootView.findViewById<View>(R.id.cancel).setOnClickListener(this)
        val view = rootView.findViewById<SwitchCompat>(R.id.switch_ad)
        view.isChecked = true
        view.setOnCheckedChangeListener { _, isChecked ->
            adReceive = isChecked
            updateLayout()
            switchText.isSelected = isChecked
            switchText.setText(if (isChecked) R.string.daily_ad_on else R.string.daily_ad_off)
            updateReceiveButton()
            adLogo.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }
        switchText.isSelected = true
        receiveButton.isSelected = true
        // With a clock problem the dialog only shows a failure banner and message, and offers no
        // claim button.
        if (AppConfig.timeError) {
            val msg: TextView = rootView.findViewById(R.id.msg)
            val banner: ImageView = rootView.findViewById(R.id.banner)
            banner.setImageResource(R.drawable.daily_img_daily_fail)
            msg.setTextColor(-0xC8C9)
            msg.setText(R.string.daily_msg_error)
            receiveButton.visibility = View.GONE
            val margin = context.resources.getDimensionPixelSize(R.dimen.dimen_12dp)
            msg.setPadding(margin, 0, margin, 0)
        } else if (unsign) {
            // When today is unclaimed, the button's selected and activated state comes from
            // updateReceiveButton.
            receiveButton.setOnClickListener(::onClick)
            updateReceiveButton()
        } else {
            // Already claimed today, so there is nothing to receive.
            receiveButton.visibility = View.GONE
        }
        rootView.findViewById<View>(R.id.cancel).setOnClickListener(::onClick)
        setView(rootView)
        // Undoes the registration that updateReceiveButton makes while no video is ready.
        setOnDismissListener {
            AdManager.rewardNotifier.removeListener(this)
        }
    }

    private fun initOnlineConfig() {
        // The default of an empty object yields empty arrays, which leaves both default tables
        // untouched.
        val config = EwConfigSDK.getString("double_daily_reward", "{}")
        try {
            val root = JSONObject(config)
            val normalArray = root.optJSONArray("items") ?: JSONArray()
            // Uses at most seven entries; a shorter array leaves the remaining days at their
            // defaults.
            for (i in 0 until 7.coerceAtMost(normalArray.length())) {
                normalArray.optJSONObject(i)?.let {
                    val item = DailyRewardBean.parseJson(it, rewardPic != null)
                    // Entries with no rewards are ignored, so a bad entry never blanks a day.
                    if (item.count() > 0) {
                        items[i] = item
                    }
                }
            }
            val adArray = root.optJSONArray("ad_items") ?: JSONArray()
            for (i in 0 until 7.coerceAtMost(adArray.length())) {
                adArray.optJSONObject(i)?.let {
                    val item = DailyRewardBean.parseJson(it, rewardPic != null)
                    if (item.count() > 0) {
                        adItems[i] = item
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initSignData() {
        signDate = AppSettings.getCurrentDay()
        var lastSignDate = AppSettings.signDate.value
        var signTimes = AppSettings.signTimes.value
        unsign = signDate > lastSignDate

        // If the stored date is more than a day ahead of today, it is pulled back to tomorrow. For
        // example, today 100 and stored 105 gives stored 101, so claiming waits until day 102.
        if (lastSignDate - signDate > 1) {
            AppSettings.signDate.value = signDate + 1
            lastSignDate = signDate + 1
        }
        // A gap of more than one day shows the streak from zero; only sign persists the reset.
        if (signDate - lastSignDate > 1) {
            signTimes = 0
        }
        // Start of the current seven-day block. For example, signTimes 9 gives weekStart 7, so the
        // cells are labelled days 8 to 14.
        val weekStart = signTimes - signTimes % 7
        for (i in 0 until 7) {
            // 状态：1 今日可签，2 已签后的下一天，3 已签，4 未到
            itemsInfo[i].state = if (weekStart + i <= signTimes) 3 else 4
            // Today's cell is at streak index signTimes when unclaimed and signTimes minus 1 once
            // claimed. With signTimes 0 unclaimed, cell 0 becomes state 1 and sets the day-1
            // event.
            if (weekStart + i == signTimes - if (unsign) 0 else 1) {
                itemsInfo[i].text = context.getString(R.string.daily_today)
                if (unsign) {
                    itemsInfo[i].state = 1
                    when (i) {
                        0 -> adjustEvent = "ADJUST_EVENT_TOKEN_DAY_1"
                        2 -> adjustEvent = "ADJUST_EVENT_TOKEN_DAY_3"
                    }
                }
            } else if (weekStart + i == signTimes + if (unsign) 1 else 0) {
                itemsInfo[i].text = String.format(context.getString(R.string.daily_days), weekStart + i + 1)
                if (!unsign) {
                    itemsInfo[i].state = 2
                }
            } else {
                itemsInfo[i].text = String.format(context.getString(R.string.daily_days), weekStart + i + 1)
            }
        }
    }

    internal fun sign(type: String) {
        // The guard makes repeated calls, such as a second click, do nothing.
        if (unsign) {
            // Cleared before redrawing so today's cell switches to its claimed look.
            unsign = false
            updateLayout()
            // Must read the stored date before it is overwritten below; a gap of more than one day
            // restarts the streak at 1.
            if (signDate - AppSettings.signDate.value > 1) {
                //梯度签到，上次签到的时间和本次相差超过一天，重新开始计算
                AppSettings.signTimes.value = 1
            } else {
                //连续签到，天数+1
                AppSettings.signTimes.value++
            }
            AppSettings.signDate.value = signDate
            EwEventSDK.getFirebasePlatform().logEvent(context, "daily_bonus", mapOf(
                "type" to type,
                "signTimes" to AppSettings.signTimes.value
            ))
            EwEventSDK.getYiFanPlatform().logEvent(context, "checkin", mapOf("flags" to if (adReceive) "双倍领取" else "直接领取", "days" to AppSettings.signTimes.value))
            // todayReward was set during the updateLayout call above, from whichever table the
            // switch selects.
            todayReward.getReward(rewardPic)
            // With unsign now false, this hides the button.
            updateReceiveButton()
            adjustEvent?.let { Adjust.trackEvent(AdjustEvent(it)) }
        }
    }

    private fun updateDayItem(rootView: View, dayItem: DailyRewardInfo, rewardItem: DailyRewardBean, enable: Boolean) {
        (rootView.layoutParams as LinearLayout.LayoutParams).let {
            // Cells with more rewards get proportionally more width in their row.
            it.weight = rewardItem.count().toFloat()
            rootView.layoutParams = it
        }

        val dayText = rootView.findViewById<TextView>(R.id.daily_text)
        val dailyBg = rootView.findViewById<View>(R.id.bottom_bg)

        dayText.isSelected = adReceive
        dailyBg.isSelected = adReceive

        dayText.text = dayItem.text

        // When true, the daily_right view is shown and the per-reward labels are hidden; it is
        // false for future days and for today while unclaimed.
        var rtlVisible = true
        when (dayItem.state) {
            2, 4 -> {
                dayText.isEnabled = false
                dailyBg.isEnabled = false
                rtlVisible = false
            }
            1 -> {
                todayReward = rewardItem
                dayText.isEnabled = true
                dailyBg.isEnabled = true
                if (unsign) {
                    // enable is false only when ad mode is on and no video is ready.
                    rewardItem.preReward(enable)
                    rtlVisible = false
                }
            }
            3 -> {
                dayText.isEnabled = true
                dailyBg.isEnabled = true
            }
        }

        val imgLinear = rootView.findViewById<LinearLayout>(R.id.img_linear)
        val textLinear = rootView.findViewById<LinearLayout>(R.id.text_linear)
        val rtl = rootView.findViewById<View>(R.id.daily_right)

        rtl.visibility = if (rtlVisible) View.VISIBLE else View.INVISIBLE
        textLinear.visibility = if (rtlVisible) View.INVISIBLE else View.VISIBLE

        val count = rewardItem.count()
        // Reuses existing icon views and adds any missing ones; surplus views are removed after
        // the loop.
        for (index in 0 until count) {
            if (index < imgLinear.childCount) {
                (imgLinear.getChildAt(index) as ImageView).setImageResource(rewardItem.getItem(index).drawableId)
            } else {
                val img = ImageView(context)
                img.setImageResource(rewardItem.getItem(index).drawableId)
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).let {
                    it.weight = 1f
                    imgLinear.addView(img, it)
                }
            }

            if (!rtlVisible) {
                // Picture rewards show a fixed label, and the others show their amount, such as
                // "+3".
                val text = if (rewardItem.getItem(index) == DailyRewardItem.PICTURE) {
                    context.resources.getString(R.string.free_pic)
                } else {
                    "+${rewardItem.getItemCount(index)}"
                }
                if (index < textLinear.childCount) {
                    (textLinear.getChildAt(index) as TextView).text = text
                } else {
                    val itemText = TextView(context)
                    itemText.text = text
                    itemText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_12sp).toFloat()
                    )
                    itemText.gravity = Gravity.CENTER
                    itemText.setTextColor(context.resources.getColorStateList(R.color.daily_item_text))
                    itemText.typeface = Typeface.DEFAULT_BOLD
                    itemText.isEnabled = dailyBg.isEnabled
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).let {
                        it.weight = 1f
                        textLinear.addView(itemText, it)
                    }
                }
            }
        }
        if (imgLinear.childCount > rewardItem.count()) {
            imgLinear.removeViews(rewardItem.count(), imgLinear.childCount - rewardItem.count())
        }
        // Text views are trimmed only when the labels are in use, matching the loop above.
        if (!rtlVisible && textLinear.childCount > rewardItem.count()) {
            textLinear.removeViews(rewardItem.count(), textLinear.childCount - rewardItem.count())
        }
    }

    /**
     * The default is false only when ad mode is on and no video is ready.
     */
    private fun updateLayout(enable: Boolean = !(!adIsReady && adReceive)) {
        val linears = arrayOf<LinearLayout>(
            rootView.findViewById(R.id.linear_1),
            rootView.findViewById(R.id.linear_2)
        )
        for (day in 0 until 7) {
            // Five cells per row: days 0 to 4 go to the first row and 5 to 6 to the second, so day
            // 6 is linear_2, index 1.
            val linear = linears[day / 5]
            val index = day % 5
            val dayItem = itemsInfo[day]
            val rewardItem = if (adReceive) adItems[day] else items[day]
            if (index < linear.childCount) {
                updateDayItem(linear.getChildAt(index), dayItem, rewardItem, enable)
            } else {
                // Cells are inflated on the first pass and reused on later redraws.
                val item = LayoutInflater.from(context).inflate(R.layout.item_daily_reward2, null)
                linear.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
                updateDayItem(item, dayItem, rewardItem, enable)
            }
        }
    }

    private fun updateReceiveButton() {
        if (unsign) {
            if (adReceive) {
                receiveButton.isSelected = true
                // Re-checks availability each time, and latches adIsReady once a video is found.
                if (adIsReady || RewardVideo.DAILY_BONUS.hasVideo()) {
                    receiveButton.isActivated = true
                    adIsReady = true
                } else {
                    receiveButton.isActivated = false
                    // Waits for a load callback; onAdLoadSuccess calls this method again. The
                    // registration is removed on dismiss.
                    AdManager.rewardNotifier.addListener(this)
                }
            } else {
                receiveButton.isSelected = false
                receiveButton.isActivated = true
            }
        } else {
            receiveButton.visibility = View.GONE
        }
    }

    override fun onAdLoadSuccess(type: AdType) {
        if (type == AdType.VIDEO) {
            // Only video loads matter here, and the button update is posted through MemoryHandler
            // rather than run inside the callback.
            MemoryHandler.post {
                updateReceiveButton()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.receive -> {
                if (adReceive) {
                    // Signs only when the video callback reports true; otherwise today stays
                    // unclaimed.
                    RewardVideo.DAILY_BONUS.showVideo(activity) {
                        if (it) {
                            MemoryHandler.post {
                                sign("video")
                            }
                        }
                    }
                } else {
                    sign("free")
                }
            }
            R.id.cancel -> {
                dismiss()
            }
        }
    }
}
