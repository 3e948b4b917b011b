/*
 * Decides which gift bundle is offered and grants it. updateContent loads a normal set and a
 * default set of SKU and item counts from the "gift" config, plus an optional time-limited window.
 * The getters return the normal set only while isGiftLimitedStart is true; that property, the
 * stored giftVersion and hideWhenVUpper together decide the offer. Buying through onBuyGift stores
 * the current version, which switches every getter back to the default set. showTimer drives a
 * listener with show, hide and a once-per-second countdown to endTime, and onTimerDestroy stops
 * it. Config is read at init and once more when EwConfigSDK reports that params have loaded.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.billing.Commodity
import com.evnelia.app.cross.stitch.interf.GiftTimerListener
import com.evnelia.app.cross.stitch.kotlin.GainLocation
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.kotlin.Item
import com.ixtafen.billing.BillingItem
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.util.DateUtil
import com.ixtafen.util.MemoryHandler
import com.ixtafen.util.AppConfig
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

object Gift : JsonBean(), OnParamsLoadedListener {
    /**
     * Persisted highest gift version bought so far; it is compared with version and hideWhenVUpper
     * to choose what is offered.
     */
    private val giftVersion = SpValue(CrossStitchApp.instance, "gift_version", 0)
    /**
     * Persisted version for which the record flag was last added in updateContent, so the flag is
     * added once per new version.
     */
    private val lastGiftVersion = SpValue(CrossStitchApp.instance, "last_gift_version", 0)

    private var version = 0
    private var hideWhenVUpper = 0

    //限时时间
    private var startTime = 0L
    /**
     * Countdown end in epoch milliseconds, read by the timer task in showTimer.
     */
    internal var endTime = 0L
    private var startDate = 0
    private var endDate = 0
    private var timeLimited = false

    var title = "Limited Gift"

    /**
     * Turns a yyyymmdd number into local midnight in epoch milliseconds: date / 10000 is the year,
     * (date / 100) % 100 minus one is Calendar's zero-based month, and date % 100 is the day.
     */
    private val parseDate = { date: Int ->
        val calendar = Calendar.getInstance()
        calendar.set(date / 10000, (date / 100) % 100 - 1, date % 100, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.time.time
    }

    /**
     * Null when the current version was already bought, no window is set, or the current day is
     * past endDate; otherwise true once startDate is reached and false before it.
     */
    val isGiftLimitedStart: Boolean?
        get() = if (giftVersion.value >= version || !timeLimited || AppSettings.getCurrentDay() > endDate) null else AppSettings.getCurrentDay() >= startDate

    var timer: Timer? = null

    var limitedSku: BillingItem = Commodity.GIFT_4
    var sku: BillingItem = Commodity.GIFT_4
        get() = when (isGiftLimitedStart) {
            true -> when {
                giftVersion.value > hideWhenVUpper -> field
                else -> limitedSku
            }
            else -> defaultSku
        }
    var coins: Int = 4000
        get() = when (isGiftLimitedStart) {
            true -> field
            else -> defaultCoins
        }
    var imports: Int = 3
        get() = when (isGiftLimitedStart) {
            true -> field
            else -> defaultImports
        }
    var clears: Int = 20
        get() = when (isGiftLimitedStart) {
            true -> field
            else -> defaultClears
        }
    var protects: Int = 5
        get() = when (isGiftLimitedStart) {
            true -> field
            else -> defaultProtects
        }
    var bombs: Int = 5
        get() = when (isGiftLimitedStart) {
            true -> field
            else -> defaultBombs
        }
    var buckets: Int = 5
        get() = when (isGiftLimitedStart) {
            true -> field
            else -> defaultBuckets
        }

    var defaultSku: BillingItem = Commodity.GIFT_4
    var defaultCoins = 4000
    var defaultImports = 3
    var defaultClears = 20
    var defaultProtects = 5
    var defaultBombs = 5
    var defaultBuckets = 5

    /**
     * Applies whatever config is already available, then waits for the SDK load callback to apply
     * it again.
     */
    init {
        update()
        EwConfigSDK.addOnParamsLoadedListener(this)
    }

    /**
     * Shows the gift first and cancels any earlier timer, so a previous countdown stops before a
     * branch is picked.
     */
    fun showTimer(timeListener: GiftTimerListener) {
        timeListener.onShowGift()
        timer?.cancel()
        when {
            // The current version was already bought, so the gift is hidden.
            giftVersion.value >= version -> timeListener.onHideGift()
            // The window is running or still ahead: a task runs every second, starting at
            // startTime or now, whichever is later.
            timeLimited && AppSettings.getCurrentDay() <= endDate -> {
                timeListener.onShowGift()
                // Set when the window has not begun yet, so the first tick shows the gift again
                // once it starts.
                var waitStart = AppSettings.getCurrentDay() < startDate
                Timer().also { timer ->
                    val timerTask = object : TimerTask() {
                        override fun run() {
                            if (waitStart) {
                                // TimerTask runs on the Timer thread, so every listener call is
                                // posted through MemoryHandler.
                                MemoryHandler.post {
                                    timeListener.onShowGift()
                                }
                                waitStart = false
                            }
                            val time = endTime - System.currentTimeMillis()
                            if (time > 0) {
                                // With 3,725,000 ms left: hour 1, minute 2, second 5, formatted as
                                // 01:02:05.
                                val hour = time / (1000 * 60 * 60)
                                val minute = time % (1000 * 60 * 60) / (1000 * 60)
                                val second = time % (1000 * 60) / 1000

                                var hourStr = if (hour < 10) "0$hour" else "$hour"
                                hourStr += if (minute < 10) ":0$minute" else ":$minute"
                                hourStr += if (second < 10) ":0$second" else ":$second"

                                MemoryHandler.post {
                                    timeListener.onUpdateTime(hourStr)
                                }
                            } else {
                                // Once endTime has passed, the gift is hidden and this timer
                                // cancels itself.
                                MemoryHandler.post {
                                    timeListener.onHideGift()
                                }
                                timer.cancel()
                            }
                        }
                    }
                    timer.schedule(timerTask, Date(max(startTime, System.currentTimeMillis())), 1000)
                    this.timer = timer
                }
            }
            // No window is set: the gift shows while the stored version is at most hideWhenVUpper.
            giftVersion.value <= hideWhenVUpper -> timeListener.onShowGift()
            else -> timeListener.onHideGift()
        }
    }

    /**
     * Grants the counts the getters return, so it must run before giftVersion is raised; raising
     * it first would make isGiftLimitedStart null, and the default set would be granted instead.
     */
    fun onBuyGift() {
        if (imports > 0) Item.IMPORT.gain(GainLocation.PURCHASE, imports)
        if (clears > 0) Item.REVISE.gain(GainLocation.PURCHASE, clears)
        if (protects > 0) Item.SHIELD.gain(GainLocation.PURCHASE, protects)
        if (bombs > 0) Item.BOMB.gain(GainLocation.PURCHASE, bombs)
        if (buckets > 0) Item.BUCKET.gain(GainLocation.PURCHASE, buckets)
        if (coins > 0) Item.COIN.gain(GainLocation.PURCHASE, coins)
        if (giftVersion.value < version) {
            giftVersion.value = version
        }
        onTimerDestroy()
    }

    /**
     * Passes the same amounts as onBuyGift to preGain and skips non-positive counts, but leaves
     * giftVersion unchanged.
     */
    fun preBuyGift() {
        if (imports > 0) Item.IMPORT.preGain(GainLocation.PURCHASE, imports)
        if (clears > 0) Item.REVISE.preGain(GainLocation.PURCHASE, clears)
        if (protects > 0) Item.SHIELD.preGain(GainLocation.PURCHASE, protects)
        if (bombs > 0) Item.BOMB.preGain(GainLocation.PURCHASE, bombs)
        if (buckets > 0) Item.BUCKET.preGain(GainLocation.PURCHASE, buckets)
        if (coins > 0) Item.COIN.preGain(GainLocation.PURCHASE, coins)

    }

    fun onTimerDestroy() {
        timer?.cancel()
        timer = null
    }

    override val key: String
        get() = "gift"

    /**
     * Reapplies config on the first load callback only, because the listener removes itself.
     */
    override fun onParamsLoaded() {
        update()
        EwConfigSDK.removeOnParamsLoadedListener(this)
    }

    /**
     * Fields are set in the order they are read, so a return or exception partway through leaves
     * the earlier values replaced.
     */
    override fun updateContent(json: JSONObject) {
        var limited = "gift_1"
        var default = "gift_1"
        try {
            // If coins or default_coins is missing or negative, the method returns before any
            // field changes.
            val coins = json.optInt("coins", -100000)
            if (coins < 0) return
            val defaultCoins = json.optInt("default_coins", -100000)
            if (defaultCoins < 0) return
            version = json.optInt("version", 0)
            hideWhenVUpper = json.optInt("hideWhenVUpper", 0)
            title = json.optString("title") ?: return
            this.coins = coins
            default = json.optString("sku") ?: return
            limited = json.optString("limitedSku") ?: default
            imports = json.optInt("imports", 0)
            clears = json.optInt("clears", 0)
            protects = json.optInt("protects", 0)
            bombs = json.optInt("bombs", 0)
            buckets = json.optInt("buckets", 0)

            this.defaultCoins = defaultCoins
            json.optString("default_sku") ?: return
            defaultImports = json.optInt("default_imports", 0)
            defaultClears = json.optInt("default_clears", 0)
            defaultProtects = json.optInt("default_protects", 0)
            defaultBombs = json.optInt("default_bombs", 0)
            defaultBuckets = json.optInt("default_buckets", 0)


            // A window counts only if some period ends after the current day; the single
            // startDate/endDate pair is tried first, then the array pairs in order, and the first
            // match wins.
            val timeLimited = json.optBoolean("timeLimited", false)
            if (timeLimited) {
                val startDate = json.optInt("startDate", 0)
                val endDate = json.optInt("endDate", 0)
                val startDates = json.optJSONArray("startDates") ?: JSONArray()
                val endDates = json.optJSONArray("endDates") ?: JSONArray()
                val dates = mutableListOf<Pair<Int, Int>>()
                // A period is kept only if its start is no later than its end and both lie within
                // the fixed bounds checked here.
                if (20201011 <= startDate && startDate <= endDate && endDate < 20300101) {
                    dates.add(startDate to endDate)
                }
                // The arrays are paired by index up to the shorter length, so extra entries in
                // either array are ignored.
                for (index in 0 until startDates.length().coerceAtMost(endDates.length())) {
                    val start = startDates.optInt(index, 0)
                    val end = endDates.optInt(index, 0)
                    if (20201011 <= start && start <= end && end < 20300101) {
                        dates.add(start to end)
                    }
                }
                var found = false
                for ((start, end) in dates) {
                    val startTime = parseDate(start)
                    val endTime = parseDate(end)
                    val startDate = DateUtil.getDateNumberByTime(startTime)
                    val endDate = DateUtil.getDateNumberByTime(endTime)
                    if (AppSettings.getCurrentDay() < endDate) {
                        this.startTime = startTime
                        // Adding one day, 86,400,000 ms, lets the countdown run to the end of the
                        // end date.
                        this.endTime = endTime + 24 * 60 * 60 * 1000
                        this.startDate = startDate
                        this.endDate = endDate
                        // For a new version that is not yet bought, and not on the first app open,
                        // flag 2 is added to recordState once per version, tracked by
                        // lastGiftVersion.
                        if (giftVersion.value < version) {
                            if (lastGiftVersion.value < version && !AppConfig.isFirstOpen) {
                                AppSettings.recordState.addFlags(2L)
                                lastGiftVersion.value = version
                            }
                        }
                        found = true
                        break
                    }
                }
                // no period still running: the limited gift is off
                if (!found) {
                    // Returning here also skips the SKU mapping below.
                    this.timeLimited = false
                    return
                }
            }
            // Assigns the field; above, the local of the same name shadowed it.
            this.timeLimited = timeLimited
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Maps config SKU names onto known commodities; a name that matches none keeps the current
        // item.
        sku = when (default) {
            Commodity.GIFT_2.sku -> Commodity.GIFT_2
            Commodity.GIFT_4.sku -> Commodity.GIFT_4
            Commodity.GIFT_5.sku -> Commodity.GIFT_5
            Commodity.GIFT_8.sku -> Commodity.GIFT_8
            Commodity.GIFT_10.sku -> Commodity.GIFT_10
            else -> sku
        }
        limitedSku = when (limited) {
            Commodity.GIFT_2.sku -> Commodity.GIFT_2
            Commodity.GIFT_4.sku -> Commodity.GIFT_4
            Commodity.GIFT_5.sku -> Commodity.GIFT_5
            Commodity.GIFT_8.sku -> Commodity.GIFT_8
            Commodity.GIFT_10.sku -> Commodity.GIFT_10
            else -> limitedSku
        }
        defaultSku = when (limited) {
            Commodity.GIFT_2.sku -> Commodity.GIFT_2
            Commodity.GIFT_4.sku -> Commodity.GIFT_4
            Commodity.GIFT_5.sku -> Commodity.GIFT_5
            Commodity.GIFT_8.sku -> Commodity.GIFT_8
            Commodity.GIFT_10.sku -> Commodity.GIFT_10
            else -> defaultSku
        }

    }

}
