/*
 * Keeps turntable setups keyed by tag, each a pair of spin items and an int array of targets,
 * filled from a remote JSON array and read through getConfig. Each array element is checked by
 * parseConfig and stored only if every field passes, so a bad entry leaves that tag on the
 * built-in default. The init block registers this object as a params listener and loads once.
 * onParamsLoaded loads again and then unregisters, so that reload happens at most once.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.bean.SpinItem
import com.evnelia.app.cross.stitch.bean.TurnTableItem
import com.ixtafen.config.EwConfigSDK
import org.json.JSONArray
import org.json.JSONObject
import com.ixtafen.config.interf.OnParamsLoadedListener

object TurnTableConfig : RemoteArrayConfig(), OnParamsLoadedListener {

    /**
     * Holds only entries that passed every check in parseConfig; a later valid entry with the same
     * tag replaces the earlier one.
     */
    private val configs = HashMap<String, Pair<Array<SpinItem>, IntArray>>()

    /**
     * Fallback for any tag with no parsed entry: twelve spin items paired with targets 60 and 200.
     */
    private val defaultConfig = arrayOf(
        SpinItem(TurnTableItem.COINS_1, 20),
        SpinItem(TurnTableItem.COINS_3, 9999),
        SpinItem(TurnTableItem.IMPORT, 1),
        SpinItem(TurnTableItem.UNPICK, 10),
        SpinItem(TurnTableItem.PROTECT, 5),
        SpinItem(TurnTableItem.BOMB, 2),
        SpinItem(TurnTableItem.BUCKET, 2),
        SpinItem(TurnTableItem.COINS_2, 200),
        SpinItem(TurnTableItem.IMPORT, 3),
        SpinItem(TurnTableItem.BOMB, 5),
        SpinItem(TurnTableItem.BUCKET, 5),
        SpinItem(TurnTableItem.COINS_2, 999)
    ) to intArrayOf(60, 200)

    @JvmStatic
    fun getConfig(tag: String): Pair<Array<SpinItem>, IntArray> {
        return configs[tag] ?: defaultConfig
    }

    private fun findItem(tag: String): TurnTableItem? {
        TurnTableItem.values().forEach {
            if (it.tag == tag) {
                return it
            }
        }
        return null
    }

    private fun parseConfig(config: JSONObject) {
        try {
            val tag = config.optString("tag") ?: return
            val targetArray = config.optJSONArray("targets") ?: return
            val items = config.optJSONArray("items") ?: return
            // An entry needs at least one target and at least four items, or it is dropped.
            if (targetArray.length() <= 0 || items.length() < 4) {
                return
            }

            val itemList = ArrayList<SpinItem>()
            val itemLength = items.length()
            for (i in 0 until itemLength) {
                // Any missing object, unknown type or non-positive count rejects the whole entry,
                // so a partial list is never stored.
                val currentObj = items.optJSONObject(i) ?: return
                val itemName = currentObj.optString("type", "")
                val item = findItem(itemName) ?: return
                // A missing count falls back to -100000, which fails the positive check below.
                val count = currentObj.optInt("count", -100000)
                if (count <= 0) {
                    return
                }
                itemList.add(SpinItem(item, count))
            }

            val targetLength = targetArray.length()
            val targets = IntArray(targetLength)
            for (i in 0 until targetLength) {
                // optInt gives 0 for a missing or non-numeric value, so such targets reject the
                // entry; negative values still pass.
                val targetValue = targetArray.optInt(i)
                if (targetValue == 0) {
                    return
                }
                targets[i] = targetValue
            }

            configs[tag] = itemList.toTypedArray() to targets
        } catch (_: Exception) {
        }
    }

    init {
        EwConfigSDK.addOnParamsLoadedListener(this)
        load()
    }

    override fun getConfigKey(): String {
        return "turntable_configs"
    }

    /**
     * An empty array is ignored and leaves the stored configs as they are; other elements that are
     * not objects are skipped.
     */
    override fun onConfigParsed(array: JSONArray) {
        if (array.length() <= 0) {
            return
        }
        val length = array.length()
        for (i in 0 until length) {
            val config = array.optJSONObject(i) ?: continue
            try {
                parseConfig(config)
            } catch (_: Exception) {
            }
        }
    }

    override fun onParamsLoaded() {
        load()
        EwConfigSDK.removeOnParamsLoadedListener(this)
    }
}
