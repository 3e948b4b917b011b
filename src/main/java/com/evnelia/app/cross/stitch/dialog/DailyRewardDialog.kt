/*
 * Shows a seven-day check-in dialog that lets the user claim today's reward from one of two reward
 * tables, chosen by an ad switch. The init block builds both tables, lets remote JSON override
 * them, and works out each day's state from the stored sign date and streak count. It then binds
 * the day views and the receive button. Flipping the switch rebinds everything. Claiming either
 * calls claimReward at once or first plays a rewarded video. When no video is ready, the dialog
 * listens for ad loads to refresh the button, and it stops listening on dismiss.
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
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.bean.UserSetting
import com.evnelia.app.cross.stitch.bean.DailyRewardItem
import com.evnelia.app.cross.stitch.bean.DailyRewardList
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.kotlin.RewardVideo
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.base.AdManager
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.MainHandler

import com.ixtafen.ad.base.listener.OnAdLoadedListener

import com.evnelia.app.cross.stitch.model.Picture

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import repository.PictureRepository

import com.evnelia.app.cross.stitch.AppConfig

class DailyRewardDialog(activity: FragmentActivity) : AlertDialog(activity), View.OnClickListener, OnAdLoadedListener {

    private val activity: FragmentActivity
    /**
     * A random picture, or null. Whether it is null is passed to every reward-table builder and
     * parser, and the picture itself goes to grantRewards.
     */
    private val config: Picture?
    private val dayCells: Array<UserSetting>
    /**
     * The current day number from AppSettings. It is compared with the stored signDate to decide
     * whether a claim is pending.
     */
    private var signDay: Int = 0
    /**
     * Set by refreshDayCells when today is later than the last sign date. claimReward clears it
     * after the single claim it allows.
     */
    private var canCheckIn: Boolean = false
    /**
     * Both tables are indexed 0..6 by the day's position within the current week.
     */
    private val normalRewards: Array<DailyRewardList>
    private val adRewards: Array<DailyRewardList>

    private var adEnabled: Boolean = false
    /**
     * Starts as normalRewards[0] so it is never uninitialised. bindDayItem replaces it with the
     * reward of the state-1 cell, and claimReward grants whatever it holds.
     */
    private var selectedReward: DailyRewardList
    private val rootView: View
    /**
     * Once updateReceiveButton finds a video ready, this flag stays true for the rest of the
     * dialog's life.
     */
    private var videoAvailable: Boolean = false
    private val receiveButton: View
    /**
     * Stays null unless today's claimable cell is at week position 0 or 2.
     */
    private var adjustToken: String? = null

    init {
        this.activity = activity
        config = PictureRepository().findRandom()
        // The defaults are built before loadRewardConfig so that remote entries replace them slot
        // by slot.
        normalRewards = DailyRewardList.createHalfRewards(config != null)
        adRewards = DailyRewardList.createRewards(config != null)
        // The cells must exist before refreshDayCells writes each cell's state and label into
        // them.
        dayCells = Array(7) { UserSetting() }
        adEnabled = true
        selectedReward = normalRewards[0]
        loadRewardConfig()

        rootView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_daily_reward2, null)
        // This runs before the branch below because that branch reads the canCheckIn value
        // computed here.
        refreshDayCells()

        videoAvailable = RewardVideo.DAILY_BONUS.hasVideo()
        // The first bind passes videoAvailable as showAd. Later binds use the default from
        // populateDays.
        populateDays(videoAvailable)

        receiveButton = rootView.findViewById<View>(R.id.receive)

        val switchTextView: TextView = rootView.findViewById(R.id.switch_text)
        val adView: View = rootView.findViewById(R.id.ad)
        receiveButton.setOnClickListener(this)
        rootView.findViewById<View>(R.id.cancel).setOnClickListener(this)

        val switchCompat: SwitchCompat = rootView.findViewById(R.id.switch_ad)
        switchCompat.isChecked = true
        switchCompat.setOnCheckedChangeListener { _, isChecked ->
            adEnabled = isChecked
            populateDays()
            switchTextView.setSelected(isChecked)
            switchTextView.setText(if (isChecked) R.string.daily_ad_on else R.string.daily_ad_off)
            updateReceiveButton()
            adView.visibility = if (adEnabled) View.VISIBLE else View.INVISIBLE
        }
        switchTextView.setSelected(true)
        
        receiveButton.setSelected(true)

        // A time error overrides the check-in state: an error banner and message are shown and the
        // receive button is hidden.
        if (AppConfig.timeError) {
            val messageView = rootView.findViewById<View>(R.id.msg) as TextView
            val bannerView = rootView.findViewById<View>(R.id.banner) as ImageView
            bannerView.setImageResource(R.drawable.daily_img_daily_fail)
            messageView.setTextColor(-0xc8c9)
            messageView.setText(R.string.daily_msg_error)
            receiveButton.visibility = View.GONE
            messageView.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.dimen_12dp),
                0
            )
        } else if (canCheckIn) {
            receiveButton.setOnClickListener(this)
            updateReceiveButton()
        } else {
            // Today has already been claimed, so there is nothing to receive.
            receiveButton.visibility = View.GONE
        }

        rootView.findViewById<View>(R.id.cancel).setOnClickListener(this)
        setView(rootView)
        // This removes the listener that updateReceiveButton registers while waiting for a video.
        setOnDismissListener { AdManager.rewardNotifier.removeListener(this) }
    }

    /**
     * Each of the first seven objects in "items" and "ad_items" replaces the entry at the same
     * index in the normal or ad table. For example, three objects in "items" change days 1 to 3 of
     * the normal table only. Missing arrays, non-object entries and entries that parse to zero
     * rewards keep the defaults. Malformed JSON is caught, and entries already applied stay
     * applied.
     */
    private fun loadRewardConfig() {
        val rawConfig = EwConfigSDK.getString("double_daily_reward", "{}")
        try {
            val root = JSONObject(rawConfig)
            val normalArray = root.optJSONArray("items") ?: JSONArray()
            for (i in 0 until 7.coerceAtMost(normalArray.length())) {
                normalArray.optJSONObject(i)?.let { item ->
                    val reward: DailyRewardList = DailyRewardList.fromJson(item, config != null)
                    if (reward.size > 0) {
                        normalRewards[i] = reward
                    }
                }
            }

            val adArray = root.optJSONArray("ad_items") ?: JSONArray()
            for (i in 0 until Math.min(7, adArray.length())) {
                adArray.optJSONObject(i)?.let { item ->
                    val reward: DailyRewardList = DailyRewardList.fromJson(item, config != null)
                    if (reward.size > 0) {
                        adRewards[i] = reward
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Day states: 1 = today, claimable; 2 = next day, today already claimed; 3 = claimed; 4 = upcoming
    private fun refreshDayCells() {
        signDay = AppSettings.getCurrentDay()
        var signDate: Int = AppSettings.signDate.value
        var signTimes: Int = AppSettings.signTimes.value

        // This is evaluated before the clamp below, so after a clamp canCheckIn is already false.
        canCheckIn = signDay > signDate
        // A stored date more than one day ahead of today is pulled back to today plus one and
        // saved.
        if (signDate - signDay > 1) {
            signDate = signDay + 1
            AppSettings.signDate.value = signDate
        }
        // A gap of more than one day breaks the streak. The count is zeroed here for display only;
        // claimReward saves the new value.
        if (signDay - signDate > 1) {
            signTimes = 0
        }

        // The week starts at signTimes rounded down to a multiple of 7. For example, signTimes 9
        // gives start 7, so the cells show days 8 to 14.
        val start = signTimes - signTimes % 7
        for (i in 0 until 7) {
            val cell = dayCells[i]
            val day = start + i
            // Days up to signTimes default to claimed (3) and later days to upcoming (4). The cell
            // at day == signTimes is always overwritten below, to 1 or 2.
            cell.count = if (day > signTimes) 4 else 3

            // The "today" cell is day signTimes while a claim is pending, otherwise the last
            // claimed day, signTimes - 1. With signTimes 7 and no claim pending, that day falls in
            // the previous week, so no cell is labelled today.
            if (day == signTimes + (if (canCheckIn) 0 else -1)) {
                cell.label = context.getString(R.string.daily_today)
                if (canCheckIn) {
                    dayCells[i].count = 1
                    if (i == 0) {
                        adjustToken = "3nic12"
                    } else if (i == 2) {
                        adjustToken = "t8h32n"
                    }
                }
            } else if (day == signTimes + (if (canCheckIn) 1 else 0)) {
                cell.label = String.format(context.getString(R.string.daily_days), day + 1)
                if (!canCheckIn) {
                    dayCells[i].count = 2
                }
            } else {
                cell.label = String.format(context.getString(R.string.daily_days), day + 1)
            }
        }
    }

    private fun claimReward(type: String) {
        // This guard stops a second claim, for example from a late video callback.
        if (!canCheckIn) {
            return
        }

        // canCheckIn is cleared before rebinding so that the state-1 cell renders as claimed. The
        // dayCells themselves are not recomputed.
        canCheckIn = false
        populateDays()

        // If more than one day has passed since the last sign date, the streak restarts at 1;
        // otherwise it goes up by one.
        if (signDay - AppSettings.signDate.value as Int > 1) {
            AppSettings.signTimes.value = 1
        } else {
            AppSettings.signTimes.value = AppSettings.signTimes.value as Int + 1
        }
        AppSettings.signDate.value = signDay

        // Both events report the count after the update.
        EwEventSDK.getFirebasePlatform().logEvent(context, "daily_bonus", mapOf(
                "type" to type,
                "signTimes" to AppSettings.signTimes.value))
        EwEventSDK.getYiFanPlatform().logEvent(context, "checkin", mapOf(
                "flags" to if (adEnabled) "双倍领取" else "直接领取",
                "days" to AppSettings.signTimes.value))
        // This grants from whichever table was bound last, so it matches the switch position at
        // the last populateDays.
        selectedReward.grantRewards(config)
        // Because canCheckIn is now false, this hides the button.
        updateReceiveButton()
        if (adjustToken != null) {
            Adjust.trackEvent(AdjustEvent(adjustToken))
        }
    }

    private fun bindDayItem(dayView: View, dayCell: UserSetting, reward: DailyRewardList, showAd: Boolean) {
        val dayLayoutParams = dayView.layoutParams as LinearLayout.LayoutParams
        // A cell with more reward items gets proportionally more width in its row.
        dayLayoutParams.weight = reward.size.toFloat()
        dayView.layoutParams = dayLayoutParams

        val dayLabel = dayView.findViewById<TextView>(R.id.daily_text)
        val background = dayView.findViewById<View>(R.id.bottom_bg)
        dayLabel.isSelected = adEnabled
        background.isSelected = adEnabled
        dayLabel.text = dayCell.label

        val isClaimable: Boolean
        // States 3 and 1 are enabled, and 2 and 4 are disabled. A state-1 cell with a claim
        // pending calls preGainRewards(showAd) and shows its reward texts. Once claimed, it shows
        // the daily_right marker like state 3.
        when (dayCell.count) {
            3 -> {
                isClaimable = true
                dayLabel.isEnabled = true
                background.isEnabled = true
            }
            1 -> {
                selectedReward = reward
                dayLabel.isEnabled = true
                background.isEnabled = true
                if (canCheckIn) {
                    reward.preGainRewards(showAd)
                    isClaimable = false
                } else {
                    isClaimable = true
                }
            }
            2 -> {
                isClaimable = false
                dayLabel.isEnabled = false
                background.isEnabled = false
            }
            4 -> {
                isClaimable = false
                dayLabel.isEnabled = false
                background.isEnabled = false
            }
            else -> isClaimable = true
        }

        val rewardImageLayout = dayView.findViewById<LinearLayout>(R.id.img_linear)
        val rewardTextLayout = dayView.findViewById<LinearLayout>(R.id.text_linear)
        // When isClaimable is true the daily_right marker is shown and the texts are hidden;
        // otherwise the reverse.
        dayView.findViewById<View>(R.id.daily_right).visibility = if (isClaimable) View.VISIBLE else View.INVISIBLE
        rewardTextLayout.visibility = if (isClaimable) View.INVISIBLE else View.VISIBLE

        // Existing child views are reused by index, and new ones with weight 1 are added only when
        // this reward has more items than there are children.
        for (rewardIndex in 0 until reward.size) {
            if (rewardIndex < rewardImageLayout.childCount) {
                (rewardImageLayout.getChildAt(rewardIndex) as ImageView).setImageResource(reward.getItem(rewardIndex).drawableId)
            } else {
                val rewardImage = ImageView(context)
                rewardImage.setImageResource(reward.getItem(rewardIndex).drawableId)
                rewardImageLayout.addView(rewardImage, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                })
            }

            // The texts are updated only while they are visible. A picture item shows the free_pic
            // string; any other item shows "+count".
            if (!isClaimable) {
                val rewardText = if (reward.getItem(rewardIndex) === DailyRewardItem.PICTURE)
                    context.resources.getString(R.string.free_pic)
                else
                    "+" + reward.getCount(rewardIndex)

                if (rewardIndex < rewardTextLayout.childCount) {
                    (rewardTextLayout.getChildAt(rewardIndex) as TextView).text = rewardText
                } else {
                    val text = TextView(context)
                    text.text = rewardText
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.dimen_12sp).toFloat())
                    text.gravity = Gravity.CENTER
                    text.setTextColor(context.resources.getColorStateList(R.color.daily_item_text))
                    text.typeface = Typeface.DEFAULT_BOLD
                    text.isEnabled = background.isEnabled
                    rewardTextLayout.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        weight = 1f
                    })
                }
            }
        }

        // The extra image views are dropped when the reward shrinks, for example after the switch
        // changes tables.
        if (rewardImageLayout.childCount > reward.size) {
            rewardImageLayout.removeViews(reward.size, rewardImageLayout.childCount - reward.size)
        }
        // Text views are trimmed only when texts are shown.
        if (!isClaimable && rewardTextLayout.childCount > reward.size) {
            rewardTextLayout.removeViews(reward.size, rewardTextLayout.childCount - reward.size)
        }
    }

    // By default the flag is set unless ads are on and no video was available yet
    private fun populateDays(showAd: Boolean = videoAvailable || !adEnabled) {
        val dayGroups = arrayOf(
            rootView.findViewById<LinearLayout>(R.id.linear_1),
            rootView.findViewById<LinearLayout>(R.id.linear_2)
        )

        for (dayIndex in 0 until 7) {
            // Days 0 to 4 go in linear_1 and days 5 and 6 in linear_2.
            val group = dayGroups[dayIndex / 5]
            val groupIndex = dayIndex % 5
            val reward = if (adEnabled) adRewards[dayIndex] else normalRewards[dayIndex]
            // The views are inflated once and reused on every rebind.
            val dayView = if (groupIndex < group.childCount) {
                group.getChildAt(groupIndex)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_daily_reward2, null).also {
                    group.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            }
            bindDayItem(dayView, dayCells[dayIndex], reward, showAd)
        }
    }

    /**
     * In ad mode the button is selected, and it is activated only when a video is ready; otherwise
     * the dialog registers for ad-load callbacks. In free mode it is unselected and activated.
     * With no claim pending it is hidden.
     */
    private fun updateReceiveButton() {
        if (canCheckIn) {
            if (adEnabled) {
                receiveButton.isSelected = true
                if (videoAvailable || RewardVideo.DAILY_BONUS.hasVideo()) {
                    receiveButton.isActivated = true
                    videoAvailable = true
                } else {
                    receiveButton.isActivated = false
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

    /**
     * Only video loads matter. The refresh is posted through MainHandler, and it then finds
     * hasVideo true and activates the button.
     */
    override fun onAdLoadSuccess(adType: AdType) {
        if (adType === AdType.VIDEO) {
            MainHandler.postTask { updateReceiveButton() }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.receive -> {
                if (adEnabled) {
                    // The claim happens only when the callback reports rewarded, and it is posted
                    // through MainHandler.
                    RewardVideo.DAILY_BONUS.showVideo(activity) { rewarded ->
                        if (rewarded) {
                            MainHandler.postTask { claimReward("video") }
                        }
                    }
                } else {
                    claimReward("free")
                }
            }
            // Dismissing triggers the listener removal set up in init.
            R.id.cancel -> dismiss()
            else -> Unit
        }
    }
}
