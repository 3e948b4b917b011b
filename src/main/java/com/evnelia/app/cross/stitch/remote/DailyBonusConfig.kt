/*
 * Supplies the coin reward for each day of a login streak from a five-entry table. load() can
 * replace that table with values from the "daily_bonus" remote object.
 */
package com.evnelia.app.cross.stitch.remote

import org.json.JSONObject

class DailyBonusConfig : RemoteObjectConfig() {

    private var showEnabled = true
    private var loopEnabled = true
    private var coins = intArrayOf(60, 120, 180, 300, 500)

    init {
        load()
    }

    override fun getConfigKey(): String {
        return "daily_bonus"
    }

    override fun onConfigParsed(obj: JSONObject) {
        try {
            val arr = obj.optJSONArray("coins") ?: return
            val def = intArrayOf(60, 120, 180, 300, 500)
            // An array of any length other than five is ignored entirely, so coins and both flags
            // stay unchanged.
            if (arr.length() != def.size) return
            for (i in 5 downTo 0) {
                if (i >= def.size) continue
                def[i] = arr.optInt(i, def[i])
            }
            showEnabled = obj.optBoolean("show", showEnabled)
            loopEnabled = obj.optBoolean("loop", loopEnabled)
            coins = def
        } catch (_: Exception) {}
    }

    fun getCoins(streak: Int): Int {
        // Expects streak >= 0. With the default table, streak 7 gives coins[2] = 180 when looping,
        // and 500 otherwise.
        return if (streak < 5) coins[streak]
        else {
            if (loopEnabled) coins[streak % 5]
            else coins.last()
        }
    }
}
