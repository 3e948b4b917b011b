package com.evnelia.app.cross.stitch.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evnelia.app.cross.stitch.interf.GiftTimerListener
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener
import com.creative.cross.stitch.relaxing.game.R
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.remote.GiftConfig
import com.evnelia.app.cross.stitch.util.FormatUtils
import app.store.ProductIds

/**
 * Builds a limited-time gift offer dialog. It gathers up to six reward entries from GiftConfig,
 * and each is added only when its amount is non-zero and its feature switch allows it. Rewards
 * fill gift text views in order. The view also shows the current price and a struck-through base
 * price. The builder registers itself as GiftConfig's countdown listener, so time updates go to
 * onUpdateTime and a hide signal closes the dialog. Dismissal cancels the countdown. Buy and
 * cancel report codes 21 and 22 to the listener before closing.
 */
class LimitedGiftDialog(context: Context) : AlertDialog.Builder(context), View.OnClickListener, GiftTimerListener {
    private val timerText: TextView
    private var listener: OnDialogButtonClickListener? = null
    private var dialog: AlertDialog? = null

    init {
        val view = (context.getSystemService("layout_inflater") as LayoutInflater)
            .inflate(R.layout.dialog_limited_gift, null)
        // This is the default slot order, used for 1, 2, 5 or 6 rewards.
        var giftIds = intArrayOf(
            R.id.gift_1,
            R.id.gift_2,
            R.id.gift_3,
            R.id.gift_4,
            R.id.gift_5,
            R.id.gift_6,
        )
        val giftRewards = ArrayList<Pair<Int, String>>()

        // Coins are formatted by formatThousands, and every other reward shows as "x" plus its
        // count, for example "x3".
        if (GiftConfig.getCoins() != 0) {
            giftRewards.add(Pair(R.drawable.coinsstore_c_gift_coin, FormatUtils.formatThousands(GiftConfig.getCoins())))
        }
        if (GiftConfig.getImports() != 0) {
            giftRewards.add(Pair(R.drawable.coinsstore_c_gift_import, "x${GiftConfig.getImports()}"))
        }
        // Clears and protects are offered only when existsErrorOpt is on.
        if (AppSettings.existsErrorOpt.value) {
            if (GiftConfig.getClears() != 0) {
                giftRewards.add(Pair(R.drawable.coinsstore_c_gift_unpick, "x${GiftConfig.getClears()}"))
            }
            if (GiftConfig.getProtects() != 0) {
                giftRewards.add(Pair(R.drawable.coinsstore_ic_gift_protect, "x${GiftConfig.getProtects()}"))
            }
        }
        if (AppSettings.bombSwitchEnabled() && GiftConfig.getBombs() != 0) {
            giftRewards.add(Pair(R.drawable.coinsstore_c_gift_bomb, "x${GiftConfig.getBombs()}"))
        }
        if (AppSettings.bucketSwitchEnabled() && GiftConfig.getBuckets() != 0) {
            giftRewards.add(Pair(R.drawable.coinsstore_c_gift_bucket, "x${GiftConfig.getBuckets()}"))
        }
        // With 3 or 4 rewards, the third and fourth go to gift_4 and gift_5 instead of gift_3 and
        // gift_4. For example, 3 rewards fill gift_1, gift_2 and gift_4.
        if (giftRewards.size == 3 || giftRewards.size == 4) {
            giftIds = intArrayOf(
                R.id.gift_1,
                R.id.gift_2,
                R.id.gift_4,
                R.id.gift_5,
                R.id.gift_3,
                R.id.gift_6,
            )
        }

        var itemIndex = 0
        // At most six rewards can be added, so itemIndex stays within giftIds. Slots past the
        // reward count are not touched here.
        while (itemIndex < giftRewards.size) {
            val reward = giftRewards[itemIndex]
            val iconRes = reward.first
            val text = reward.second
            val giftView = view.findViewById<TextView>(giftIds[itemIndex])
            giftView.text = text
            giftView.setCompoundDrawablesWithIntrinsicBounds(this.context.resources.getDrawable(iconRes), null, null, null)
            giftView.visibility = View.VISIBLE
            itemIndex++
        }

        timerText = view.findViewById(R.id.gift_timer)
        val currentProductDetails = GiftConfig.currentProduct.priceInfo
        // Without price info, the price view keeps its layout text.
        if (currentProductDetails != null) {
            view.findViewById<TextView>(R.id.price).text = currentProductDetails.price
        }

        val basePriceDetails = ProductIds.INSTANCE.giftPkg10.priceInfo
        // A fixed string is used when giftPkg10 has no price info.
        val basePrice = basePriceDetails?.price ?: "9.99\$"
        val styledPrice = SpannableString(basePrice)
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and the strike covers the whole price string.
        styledPrice.setSpan(StrikethroughSpan(), 0, basePrice.length, 33)
        view.findViewById<TextView>(R.id.base_price).text = styledPrice

        view.findViewById<View>(R.id.buy).setOnClickListener(this)
        view.findViewById<View>(R.id.cancel).setOnClickListener(this)
        setView(view)
        GiftConfig.observeCountdown(this)
        // This is the only place here that cancels the countdown, so every dismissal path, buttons
        // included, ends up stopping it.
        setOnDismissListener {
            GiftConfig.cancelCountdown()
        }
    }

    /**
     * dialog is null until show() runs, so a hide signal that arrives earlier does nothing.
     */
    override fun onHideGift() {
        dialog?.dismiss()
    }

    override fun onUpdateTime(time: String) {
        // The timer stays hidden until the first time update arrives.
        if (timerText.visibility != View.VISIBLE) {
            timerText.visibility = View.VISIBLE
        }
        timerText.text = time
    }

    fun setListener(listener: OnDialogButtonClickListener) {
        this.listener = listener
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.buy -> listener?.onDialogButtonClick(21)
            R.id.cancel -> listener?.onDialogButtonClick(22)
        }
        // Dismissal happens after notifying the listener, whichever button was pressed.
        dialog?.dismiss()
    }

    override fun onShowGift() {
        GiftConfig.preGainRewards()
    }

    /**
     * Stored so onHideGift and onClick can close it.
     */
    override fun show(): AlertDialog {
        val createdDialog = super.show()
        dialog = createdDialog
        return createdDialog!!
    }
}
