/*
 * Holds the remote "gift" offer: the billing product to sell and the item counts it grants, plus
 * an optional dated window during which limited counts replace the default ones. load() runs at
 * startup, and again once when EwConfigSDK reports that parameters are loaded. limitActive chooses
 * between the limited and default values, and the getters, currentProduct and claimPurchase all
 * follow that choice. giftVersionPref stores the last purchased version, so a purchase hides the
 * offer until the config raises version. observeCountdown drives a GiftTimerListener with a
 * one-second Timer, which claimPurchase or cancelCountdown stops.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.kotlin.GainLocation
import com.evnelia.app.cross.stitch.kotlin.Item
import com.ixtafen.billing.BillingItem
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.util.AppConfig
import com.ixtafen.util.BootDate
import com.ixtafen.util.MainHandler
import com.evnelia.app.cross.stitch.interf.GiftTimerListener
import com.ixtafen.config.interf.OnParamsLoadedListener
import org.json.JSONArray
import org.json.JSONObject
import app.store.ProductIds
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

object GiftConfig:RemoteObjectConfig(), OnParamsLoadedListener {
    private var version = 0
    private var hideVersion = 0
    private var startDay:Int = 0
    private var endDay:Int = 0
    private var startMillis:Long = 0L
    private var endMillis:Long = 0L
    private var timeLimited = false
    /**
     * Version of the gift last bought; limitActive and observeCountdown treat the offer as
     * finished once this reaches version.
     */
    private val giftVersionPref = SpValue(CrossStitchApp.instance,
        "gift_version",
        0
    )
    /**
     * Last version for which the new-gift state flag was raised, so each version raises it at most
     * once.
     */
    private val lastGiftVersionPref = SpValue(CrossStitchApp.instance,
        "last_gift_version",
        0
    )

    private var title = "Limited Gift"

    private var limitedProduct:BillingItem = ProductIds.INSTANCE.giftPkg5
    private var skuProduct:BillingItem = ProductIds.INSTANCE.giftPkg5

    private var coins = 4000
    private var imports = 3
    private var clears = 20
    private var protects = 5
    private var bombs = 5
    private var buckets = 5

    private var defaultProduct:BillingItem = ProductIds.INSTANCE.giftPkg5
    private var defaultCoins = 4000
    private var defaultImports = 3
    private var defaultClears = 20
    private var defaultProtects = 5
    private var defaultBombs = 5
    private var defaultBuckets = 5

    init {
        load()
        EwConfigSDK.addOnParamsLoadedListener(this)
    }

    // day is encoded as yyyyMMdd
    private fun dateToMillis(day:Int):Long{
        val calendar = Calendar.getInstance()
        // The operator form calls set(year, month, date, hour, minute, second). Example: 20201011
        // gives year 2020, month index 9 (October, since Calendar months start at 0), day 11, at
        // local midnight.
        calendar[day / 10000, (day / 100 % 100) - 1, day % 100, 0, 0] = 0
        calendar.set(Calendar.MILLISECOND,0)
        return calendar.time.time
    }

    override fun onParamsLoaded() {
        load()
        EwConfigSDK.removeOnParamsLoadedListener(this)
    }

    override fun getConfigKey(): String {
        return "gift"
    }

    override fun onConfigParsed(obj: JSONObject) {
        var sku = "gift_1"
        var limitedSku = "gift_1"
        try {
            // Missing or negative coins or default_coins abort the parse. This return leaves the
            // whole method, so the product mapping at the end is skipped as well.
            var coins = obj.optInt("coins", -100000)
            if (coins < 0) return
            var defaultCoins = obj.optInt("default_coins", -100000)
            if (defaultCoins < 0) return
            version = obj.optInt("version", 0)
            hideVersion = obj.optInt("hideWhenVUpper", 0)
            var title = obj.optString("title") ?: return
            this.title = title

            this.coins = coins

            sku = obj.optString("sku") ?: return
            limitedSku = obj.optString("limitedSku") ?: sku

            // Absent counts become 0, and claimPurchase and preGainRewards skip any count that is
            // not positive.
            this.imports = obj.optInt("imports", 0)
            this.clears = obj.optInt("clears", 0)
            this.protects = obj.optInt("protects", 0)
            this.bombs = obj.optInt("bombs", 0)
            this.buckets = obj.optInt("buckets", 0)

            this.defaultCoins = defaultCoins

            obj.optString("default_sku") ?: return
            this.defaultImports = obj.optInt("default_imports", 0)
            this.defaultClears = obj.optInt("default_clears", 0)
            this.defaultProtects = obj.optInt("default_protects", 0)
            this.defaultBombs = obj.optInt("default_bombs", 0)
            this.defaultBuckets = obj.optInt("default_buckets", 0)


            val limited = obj.optBoolean("timeLimited", false)
            if (limited) {
                val startDate = obj.optInt("startDate", 0)
                val endDate = obj.optInt("endDate", 0)
                val startDates = obj.optJSONArray("startDates") ?: JSONArray()
                val endDates = obj.optJSONArray("endDates") ?: JSONArray()

                val dateList = ArrayList<Pair<Int, Int>>()
                // A date must be yyyyMMdd from 20201011 up to before 20300101, with start <= end;
                // ranges outside this are dropped.
                if (20201011 <= startDate && startDate <= endDate && endDate < 20300101) {
                    dateList.add(startDate to endDate)
                }
                // Extra entries in the longer of startDates and endDates have no partner and are
                // ignored.
                val count = startDates.length().coerceAtMost(endDates.length())
                for (i in 0 until count) {
                    val start = startDates.optInt(i, 0)
                    val end = endDates.optInt(i, 0)
                    if (20201011 <= start && start <= end && end < 20300101) {
                        dateList.add(start to end)
                    }
                }

                // the first range that has not ended yet is used
                val iterator = dateList.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        timeLimited = false
                        return
                    }
                    val (start,end) = iterator.next()
                    val startM = dateToMillis(start)
                    val endM = dateToMillis(end)
                    val s = BootDate.toLocalDay(startM)
                    val e = BootDate.toLocalDay(endM)

                    // A range whose end day is on or before the current day is skipped. If no
                    // range remains, timeLimited becomes false and the method returns before the
                    // product mapping.
                    if (AppSettings.getCurrentDay() >= e) continue

                    startMillis = startM
                    // Adds one day (86,400,000 ms) to the end date's midnight, so the countdown
                    // reaches zero at the midnight after the last day.
                    endMillis = endM + 86400000
                    startDay = s
                    endDay = e

                    // Raises flag 2 on AppSettings.recordState only when this version is not yet
                    // bought, has not been flagged before, and this is not the first app open.
                    if (giftVersionPref.value < version
                        && lastGiftVersionPref.value < version && !AppConfig.isFirstOpen){
                        AppSettings.recordState.addFlags(2)
                        lastGiftVersionPref.value = version
                    }
                    break
                }
            }
            // Reached only when no time limit is configured or a usable range was found, so
            // timeLimited matches the configured flag in those cases.
            timeLimited = limited

        } catch (e: Exception) {
            // A parse error keeps whatever fields were already assigned and still falls through to
            // the product mapping.
            e.printStackTrace()
        }

        // An unknown sku falls back to currentProduct, which reads the product fields as they
        // stand before this assignment.
        skuProduct = when(sku) {
            ProductIds.INSTANCE.giftPkg2.sku -> ProductIds.INSTANCE.giftPkg2
            ProductIds.INSTANCE.giftPkg5.sku -> ProductIds.INSTANCE.giftPkg5
            ProductIds.INSTANCE.giftPkg8.sku -> ProductIds.INSTANCE.giftPkg8
            ProductIds.INSTANCE.giftPkg10.sku -> ProductIds.INSTANCE.giftPkg10
            ProductIds.INSTANCE.gift1.sku -> ProductIds.INSTANCE.gift1
            else -> currentProduct
        }

        // limitedProduct keeps its previous value when limitedSku matches none of the listed
        // products.
        limitedProduct = when(limitedSku) {
            ProductIds.INSTANCE.giftPkg2.sku -> ProductIds.INSTANCE.giftPkg2
            ProductIds.INSTANCE.giftPkg5.sku -> ProductIds.INSTANCE.giftPkg5
            ProductIds.INSTANCE.giftPkg8.sku -> ProductIds.INSTANCE.giftPkg8
            ProductIds.INSTANCE.giftPkg10.sku -> ProductIds.INSTANCE.giftPkg10
            ProductIds.INSTANCE.gift1.sku -> ProductIds.INSTANCE.gift1
            else -> limitedProduct
        }

        defaultProduct = when(limitedSku) {
            ProductIds.INSTANCE.giftPkg2.sku -> ProductIds.INSTANCE.giftPkg2
            ProductIds.INSTANCE.giftPkg5.sku -> ProductIds.INSTANCE.giftPkg5
            ProductIds.INSTANCE.giftPkg8.sku -> ProductIds.INSTANCE.giftPkg8
            ProductIds.INSTANCE.giftPkg10.sku -> ProductIds.INSTANCE.giftPkg10
            ProductIds.INSTANCE.gift1.sku -> ProductIds.INSTANCE.gift1
            else -> defaultProduct
        }
    }

    fun getBombs(): Int {
        // limitActive is nullable, so comparing it with true sends both null and false to the
        // default count. The other getters below do the same.
        return if (limitActive == true) bombs else defaultBombs
    }


    fun getBuckets(): Int {
        return if (limitActive == true) buckets else defaultBuckets
    }

    fun getClears(): Int {
        return if (limitActive == true) clears else defaultClears
    }

    fun getCoins(): Int {
        return if (limitActive == true) coins else defaultCoins
    }

    fun getImports(): Int {
        return if (limitActive == true) imports else defaultImports
    }

    fun getProtects(): Int {
        return if (limitActive == true) protects else defaultProtects
    }

    val currentProduct: BillingItem
        get() = if (limitActive == true) {
            if (giftVersionPref.value > hideVersion) skuProduct else limitedProduct
        } else defaultProduct

    /**
     * Has three states. It is null when this version is already bought, when the config is not
     * time limited, or when the current day is past endDay. It is false before startDay, and true
     * from startDay to endDay inclusive.
     */
    val limitActive: Boolean?
        get() = if (giftVersionPref.value < version && timeLimited && AppSettings.getCurrentDay() <= endDay) {
            AppSettings.getCurrentDay() >= startDay
        } else {
            null
        }

    fun claimPurchase() {
        // Rewards are granted before giftVersionPref is raised, because raising it makes
        // limitActive null and the getters would then return the default counts.
        if (getImports() > 0) Item.IMPORT.gain(GainLocation.PURCHASE, getImports())
        if (getClears() > 0) Item.REVISE.gain(GainLocation.PURCHASE, getClears())
        if (getProtects() > 0) Item.SHIELD.gain(GainLocation.PURCHASE, getProtects())
        if (getBombs() > 0) Item.BOMB.gain(GainLocation.PURCHASE, getBombs())
        if (getBuckets() > 0) Item.BUCKET.gain(GainLocation.PURCHASE, getBuckets())
        if (getCoins() > 0) Item.COIN.gain(GainLocation.PURCHASE, getCoins())
        val giftV = giftVersionPref.value
        // Marking the version as bought also makes observeCountdown hide the gift from then on.
        if (giftV < version) giftVersionPref.value = version
        cancelCountdown()
    }

    private var countdownTimer:Timer? = null

    fun cancelCountdown(){
        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * Uses the same counts and order as claimPurchase, but calls preGain and leaves
     * giftVersionPref and the countdown untouched.
     */
    fun preGainRewards() {
        if (getImports() > 0) Item.IMPORT.preGain(GainLocation.PURCHASE, getImports())
        if (getClears() > 0) Item.REVISE.preGain(GainLocation.PURCHASE, getClears())
        if (getProtects() > 0) Item.SHIELD.preGain(GainLocation.PURCHASE, getProtects())
        if (getBombs() > 0) Item.BOMB.preGain(GainLocation.PURCHASE, getBombs())
        if (getBuckets() > 0) Item.BUCKET.preGain(GainLocation.PURCHASE, getBuckets())
        if (getCoins() > 0) Item.COIN.preGain(GainLocation.PURCHASE, getCoins())
    }

    fun observeCountdown(timeListener:GiftTimerListener){
        // The listener always hears onShowGift first and may then hear onHideGift in the same
        // call. Cancelling only stops the previous timer; countdownTimer is replaced below only
        // when a new timer is scheduled.
        timeListener.onShowGift()
        countdownTimer?.cancel()
        val aBoolean = Ref.BooleanRef()
        if (giftVersionPref.value >= version){
            timeListener.onHideGift()
            return
        }

        if (timeLimited && AppSettings.getCurrentDay() <= endDay) {
            timeListener.onShowGift()
            // When the window has not started yet, this flag makes the task call onShowGift once
            // on its first run, at startMillis.
            aBoolean.element = AppSettings.getCurrentDay() < startDay
        } else {
            // Outside a live window no timer runs; the gift stays shown only while the last bought
            // version is at most hideVersion.
            if (giftVersionPref.value <= hideVersion){
                timeListener.onShowGift()
                return
            }
            timeListener.onHideGift()
            return
        }

        val timer = Timer()
        val countdownTask = CountdownTask(aBoolean,timer,timeListener)
        // Starts at the window start if that is still ahead, otherwise now, and then ticks every
        // 1000 ms.
        val startTime = maxOf(startMillis, System.currentTimeMillis())
        timer.schedule(countdownTask, Date(startTime), 1000)
        countdownTimer = timer
    }

    private class CountdownTask(private val firstRun:Ref.BooleanRef, private val timer: Timer,
        private val timeListener: GiftTimerListener
    
    ): TimerTask() {
        /**
         * Runs on the Timer's own thread; every listener call is posted to the main thread through
         * MainHandler.runOnMain.
         */
        override fun run() {
            if (firstRun.element){
                MainHandler.runOnMain {
                    timeListener.onShowGift()
                }
                firstRun.element = false
            }
            // Remaining time until endMillis, shown as hours:minutes:seconds with hours not
            // wrapped at 24. Example: 90,061,000 ms gives 25:01:01.
            val l = endMillis - System.currentTimeMillis()
            if (l > 0) {
                val hours = l / 3600000
                val minutes = l % 3600000 / 60000
                val seconds = l % 60000 / 1000
                val time = Ref.ObjectRef<String>()
                time.element = if (hours < 10) "0$hours" else hours.toString()
                time.element = time.element + if (minutes < 10) ":0$minutes" else ":$minutes"
                time.element = time.element + if (seconds < 10) ":0$seconds" else ":$seconds"
                MainHandler.runOnMain { timeListener.onUpdateTime(time.element) }
            } else {
                // Once the end has passed, the task hides the gift and cancels its own timer.
                MainHandler.runOnMain { timeListener.onHideGift() }
                timer.cancel()
            }
        }
    }
}
