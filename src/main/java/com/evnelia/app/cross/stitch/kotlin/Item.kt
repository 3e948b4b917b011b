/*
 * Models the game's countable resources. Each constant keeps an integer count in preferences and
 * an encrypted string copy of that count. consume and gain log to two analytics platforms and then
 * change the count. The pre-prefixed methods only log an intended use or gain with a flag and
 * never change counts. A listener on each count pushes changes to an analytics user property
 * (coins only) and to Firebase Realtime Database, but only while a user is signed in and
 * CoinManager.coinsSynced is true. Buying an item spends COIN and then gains one of that item.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.helper.AuthManager
import com.evnelia.app.cross.stitch.util.CoinManager
import com.evnelia.app.cross.stitch.util.DesBase64Codec
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.util.AppConfig
import com.google.firebase.database.FirebaseDatabase
import com.ixtafen.pool.expand.SpfHelper

enum class Item(
    key: String,
    spStrName: String,
    defaultCount: Int,
    defaultStrCount: String,
    val yiFanEvent: String,
    val firebaseEvent: String,
    private val firebaseDatabase: String
) {
    /**
     * Arguments in order: preference key for the count, preference key for the encrypted string,
     * default count, default encrypted string, two analytics event names, and the database child
     * name.
     */
    IMPORT("import_num", "import_str", 1, "r7W381TIH6I=", "导入", "import", "imports"),
    SHIELD("protect_num", "protect_str", 1, "r7W381TIH6I=", "盾牌", "shield", "protects"),
    REVISE("clear_num", "clear_str", 1, "r7W381TIH6I=", "挑针", "revise", "clears"),
    BUCKET("bucket_num", "bucket_str", 1, "r7W381TIH6I=", "油漆桶", "bucket", "buckets"),
    BOMB("bomb_num", "bomb_str", 1, "r7W381TIH6I=", "炸弹", "bomb", "bombs"),
    COIN("coins_num", "coins", 1000, "q30ZfC/A2vc=", "金币", "coin", "coins"),
    SPIN("spin_num", "spin_str", 1, "r7W381TIH6I=", "转盘", "turntable", "spins");

    /**
     * The lambda yields the starting count. For installs whose first version is below 59, COIN
     * takes it from the decrypted legacy string. Every other case, and any exception while
     * decrypting, falls back to defaultCount.
     */
    val value = SpValueNotifier<Int>(key, defaultCount, yiFanEvent, {
        if (AppConfig.firstVersion < 59 && this == COIN) {
            try {
                return@SpValueNotifier DesBase64Codec.decryptFromBase64(SpfHelper.getString(spStrName, defaultStrCount)).toInt()
            } catch (e: Exception) {
                // ignore
            }
        }
        defaultCount
    }).also {
        it.addListener(object : OnValueChangeListener<Int> {
            override fun onValueChange(newValue: Int, tag: Any, vararg extras: Any) {
                if (this@Item == COIN) {
                    EwEventSDK.getYiFanPlatform().setUserProperty(CrossStitchApp.instance, "latest_golds", newValue)
                }
                // With no signed-in user, or before coins are synced, a change stays local. COIN
                // syncs through CoinManager. Other items write the new count to
                // users/<uid>/<firebaseDatabase>.
                AuthManager.getUser()?.let { user ->
                    if (CoinManager.coinsSynced) {
                        if (this@Item == COIN) {
                            CoinManager.syncCoinsToServer()
                        } else {
                            FirebaseDatabase.getInstance().reference.let {
                                it.child("users").child(user.uid).child(firebaseDatabase).setValue(newValue)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * On installs whose first version is below 59, the lambda for non-COIN items encrypts the
     * current count. Otherwise it falls back to defaultStrCount.
     */
    val strValue = SpValue(
        CrossStitchApp.instance,
        spStrName,
        defaultStrCount,
        {
            if (AppConfig.firstVersion < 59 && this != COIN) {
                try {
                    return@SpValue DesBase64Codec.encryptToBase64(value.value.toString())
                } catch (e: Exception) {
                    // ignore
                }
            }
            defaultStrCount
        },
    )

    /**
     * Only NumberFormatException is caught and turned into false. Any other exception thrown while
     * decrypting propagates to the caller.
     */
    private fun checkValue(value: String, block: Item.(count: Int) -> Boolean): Boolean {
        val count = try {
            DesBase64Codec.decryptFromBase64(value).toInt()
        } catch (e: NumberFormatException) {
            return false
        }
        return block(count)
    }

    /**
     * The block runs with Item as its receiver, so consume here resolves to the Int overload with
     * the decrypted count.
     */
    fun consume(location: ConsumeLocation = ConsumeLocation.DEFAULT, count: String): Boolean {
        return checkValue(count) { consume(location, it) }
    }

    fun gain(location: GainLocation, count: String): Boolean {
        return checkValue(count) { gain(location, it) }
    }

    /**
     * Spends value coins at the location matching this item. COIN itself returns false. Because &&
     * short-circuits, one unit is gained only when the coins were actually spent. Example:
     * BOMB.buyByCoins(200) with 150 coins fails at the coin check, so no bomb is gained and the
     * result is false.
     */
    fun buyByCoins(value: Int): Boolean {
        return when (this) {
            IMPORT -> COIN.consume(ConsumeLocation.IMPORT, value)
            SHIELD -> COIN.consume(ConsumeLocation.SHIELD, value)
            REVISE -> COIN.consume(ConsumeLocation.REVISE, value)
            BUCKET -> COIN.consume(ConsumeLocation.BUCKET, value)
            BOMB -> COIN.consume(ConsumeLocation.BOMB, value)
            SPIN -> COIN.consume(ConsumeLocation.TURN_TABLE, value)
            else -> return false
        } && gain(GainLocation.COINS)
    }

    fun preConsume(
        location: ConsumeLocation = ConsumeLocation.DEFAULT,
        count: Int = 1,
        enable: Boolean = true
    ): Boolean {
        // Passing enable = false forces the flag to false, but the events below are still logged.
        val flag = enable && this.value.value >= count
        EwEventSDK.getYiFanPlatform().logEvent(CrossStitchApp.instance, "pre_use", mapOf("res_id" to yiFanEvent, "res_evt_key" to location.yiFan, "amount" to count, "flag" to flag))
        EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "pre_consume", mapOf("item" to firebaseEvent, "location" to location.firebase, "count" to count, "enable" to flag))
        return flag
    }

    /**
     * Mirrors buyByCoins for logging only. The gain event is logged even when the coin check
     * fails, carrying that flag. COIN returns before any gain is logged.
     */
    fun preBuyByCoins(value: Int): Boolean {
        val flag = when (this) {
            IMPORT -> COIN.preConsume(ConsumeLocation.IMPORT, value)
            SHIELD -> COIN.preConsume(ConsumeLocation.SHIELD, value)
            REVISE -> COIN.preConsume(ConsumeLocation.REVISE, value)
            BUCKET -> COIN.preConsume(ConsumeLocation.BUCKET, value)
            BOMB -> COIN.preConsume(ConsumeLocation.BOMB, value)
            SPIN -> COIN.preConsume(ConsumeLocation.TURN_TABLE, value)
            else -> return false
        }
        preGain(GainLocation.COINS, enable = flag)
        return flag
    }

    fun preGain(location: GainLocation, count: Int = 1, enable: Boolean = true) {
        EwEventSDK.getYiFanPlatform().logEvent(CrossStitchApp.instance, "pre_get", mapOf("res_id" to yiFanEvent, "res_evt_key" to location.yiFan, "amount" to count, "flag" to enable))
        EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "pre_gain", mapOf("item" to firebaseEvent, "location" to location.firebase, "count" to count, "enable" to enable))
    }

    fun addListener(listener: OnValueChangeListener<Int>) {
        value.addListener(listener)
    }

    fun removeListener(listener: OnValueChangeListener<Int>) {
        value.removeListener(listener)
    }

    fun count(): Int {
        return value.value
    }

    /**
     * An insufficient count returns false before anything is logged or changed. Example: count 3,
     * consume 2 logs both events, leaves 1, and re-encrypts "1" into strValue.
     */
    fun consume(location: ConsumeLocation = ConsumeLocation.DEFAULT, count: Int = 1): Boolean {
        if (value.value < count) return false

        EwEventSDK.getYiFanPlatform().logEvent(
            CrossStitchApp.instance,
            "res_use",
            mapOf(
                "res_id" to yiFanEvent,
                "res_evt_key" to location.yiFan,
                "amount" to count
            )
        )
        EwEventSDK.getFirebasePlatform().logEvent(
            CrossStitchApp.instance,
            "consume",
            mapOf(
                "item" to firebaseEvent,
                "location" to location.firebase,
                "count" to count
            )
        )
        value.value -= count
        // Keeps the encrypted copy in step with the count after every change.
        strValue.value = DesBase64Codec.encryptToBase64(value.value.toString())
        return true
    }

    /**
     * Gain has no upper check and always returns true.
     */
    fun gain(location: GainLocation, count: Int = 1): Boolean {
        EwEventSDK.getYiFanPlatform().logEvent(
            CrossStitchApp.instance,
            "res_get",
            mapOf(
                "res_id" to yiFanEvent,
                "res_evt_key" to location.yiFan,
                "amount" to count
            )
        )
        EwEventSDK.getFirebasePlatform().logEvent(
            CrossStitchApp.instance,
            "gain",
            mapOf(
                "item" to firebaseEvent,
                "location" to location.firebase,
                "count" to count
            )
        )
        value.value += count
        strValue.value = DesBase64Codec.encryptToBase64(value.value.toString())
        return true
    }

    /**
     * Logs the coin purchase and then the use of one unit, both carrying the purchase flag.
     */
    fun preUseByCoins(value: Int): Boolean {
        return preBuyByCoins(value).also {
            preConsume(enable = it)
        }
    }

    /**
     * Buys one unit and uses it right away, so on success the item count ends where it started. It
     * returns false if the coins are short.
     */
    fun useByCoins(value: Int): Boolean {
        return buyByCoins(value) && consume()
    }


    fun preUseByAd(useAd: Boolean) {
        preGain(GainLocation.AD, enable = useAd)
        preConsume(enable = useAd)
    }

    /**
     * Gain runs first so that consume's count check passes. Example: a count of 0 goes to 1 and
     * back to 0.
     */
    fun useByAd() {
        gain(GainLocation.AD)
        consume()
    }

    /**
     * Sets the count directly and logs no analytics events.
     */
    fun updateValue(value: Int) {
        this.value.value = value
        strValue.value = DesBase64Codec.encryptToBase64(value.toString())
    }
}
