/*
 * Keeps five daily coin amounts plus show and loop flags. updateContent replaces the table only
 * when the JSON coins array has exactly five entries, and any entry that is not an int keeps its
 * local default.
 */
package com.evnelia.app.cross.stitch.remote

import org.json.JSONArray
import org.json.JSONObject

class DailyBonus : JsonBean() {
    var show = true
    private var loop = true
    private var coins = intArrayOf(60, 120, 180, 300, 500)

    init {
        update()
    }

    /**
     * From day 5 on, loop wraps the index, so day 7 gives coins[2] = 180; without loop every later
     * day gets the last amount, 500.
     */
    fun getCoins(day: Int): Int {
        if (day < 5) return coins[day]
        return if (loop) coins[day % 5] else coins.last()
    }

    override val key: String
        get() = "daily_bonus"

    override fun updateContent(json: JSONObject) {
        try {
            val remoteCoins = json.optJSONArray("coins") ?: return
            val localCoins = intArrayOf(60, 120, 180, 300, 500)
            if (remoteCoins.length() != localCoins.size) return
            for (index in localCoins.indices) {
                localCoins[index] = remoteCoins.optInt(index, localCoins[index])
            }
            show = json.optBoolean("show", show)
            loop = json.optBoolean("loop", loop)
            coins = localCoins
        } catch (_: Exception) {
        }
    }
}
