/*
 * Holds sidebar ad timing from "sidebar_config": a list of [timeout, wait] steps indexed by
 * curPos, plus per-step coins. Callers read the current step through getShowTimeOut,
 * nextShowWaitTime and getShowCoins, then advance with moveToNext or reset with moveToFir. Each
 * getter resets curPos to 0 when it is past the end of its array. update() runs once at
 * construction.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.kotlin.AppSettings
import org.json.JSONArray
import org.json.JSONObject

/**
 * 广告配置
 */
open class Sidebar : JsonBean() {
    private var skipState = false

    private var cycle = false

    var curPos = 0

    var pairs: Array<IntArray> = arrayOf(intArrayOf(-1, 60))

    /**
     * 首次进入应用多少时间显示
     */
    var startWait = 60

    /**
     * 点击后进行视频后多少时间显示
     */
    var clickWait = 600

    /**
     * 多少次后，这种类型显示的广告就隐藏了
     */
    var repeat = 3

    var coins = intArrayOf(60)

    init {
        update()
    }

    /**
     * 下次显示前的等待时间
     */
    fun nextShowWaitTime(): Int {
        if (curPos >= pairs.size) {
            curPos = 0
        }
        return pairs[curPos][1]
    }

    /**
     * Stops on the last pair unless cycle is set, in which case it wraps to 0; with two pairs and
     * curPos 1, it stays at 1 when cycle is false.
     */
    fun moveToNext() {
        if (curPos < pairs.size - 1) {
            curPos++
        } else if (cycle) {
            curPos = 0
        }
    }

    fun moveToFir() {
        curPos = 0
    }

    fun getShowTimeOut() : Int {
        if (curPos >= pairs.size) {
            curPos = 0
        }
        return pairs[curPos][0]
    }

    fun hasRewardVideo(): Boolean {
        return AppSettings.watchTimes.value < repeat
    }

    fun getShowCoins(): Int {
        if (curPos >= coins.size) {
            curPos = 0
        }
        return coins[curPos]
    }

    override val key: String
        get() = "sidebar_config"

    final override fun updateContent(json: JSONObject) {
        try {
            skipState = true

            // Without a "pairs" array the method returns here, and every earlier value stays. A
            // malformed pair keeps the default [-1, 60].
            json.optJSONArray("pairs")?.let { array ->
                pairs = Array<IntArray>(array.length()) { intArrayOf(-1, 60) }.apply {
                    for (i in 0 until array.length()) {
                        array.optJSONArray(i).let { pair ->
                            if (pair != null && pair.length() == 2) {
                                this[i][0] = pair.optInt(0, -1)
                                this[i][1] = pair.optInt(1, 60)
                            }
                        }
                    }
                }
            } ?: return

            startWait = json.optInt("startWait", startWait)
            repeat = json.optInt("repeat", repeat)
            clickWait = json.optInt("clickWait", clickWait)
            cycle = json.optBoolean("cycle", cycle)
            // An empty coins array keeps the previous coins.
            json.optJSONArray("coins")?.let { array ->
                if (array.length() > 0) {
                    coins = IntArray(array.length()) { array.optInt(it, 60) }
                }
            }
        } catch (e: Exception){}
        skipState = false
    }
}
