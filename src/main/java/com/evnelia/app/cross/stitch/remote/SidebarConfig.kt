/*
 * Configures a sidebar offer from the "sidebar_config" remote object. A list of key/value pairs
 * and a coin list share one position index, which callers reset, advance and read, along with wait
 * times and a repeat limit.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.kotlin.AppSettings
import org.json.JSONObject

open class SidebarConfig : RemoteObjectConfig() {

    private var parsing = false

    private var index = 0

    private var startWait = 60
    var clickWait = 600
        private set
    private var pairs = arrayOf(intArrayOf(-1,60))
    private var coins = intArrayOf(60)
    private var cycle = false
    private var repeat = 3

    init {
        load()
    }

    override fun getConfigKey(): String {
        return "sidebar_config"
    }

    final override fun onConfigParsed(obj: JSONObject) {
        try {
            parsing = true
            val optJSONArray = obj.optJSONArray("pairs") ?: return
            val length = optJSONArray.length()
            // Every configured pairs entry gets a slot; an entry that is not a two-element array
            // keeps the default [-1, 60].
            val pairs = Array(length){ intArrayOf(-1, 60) }
            for (i in 0 until length) {
                val opt = optJSONArray.optJSONArray(i) ?: continue
                if (opt.length() != 2) continue
                pairs[i][0] = opt.optInt(0, -1)
                pairs[i][1] = opt.optInt(1, 60)
            }
            this.pairs = pairs
            startWait = obj.optInt("startWait", startWait)
            repeat = obj.optInt("repeat", repeat)
            clickWait = obj.optInt("clickWait", clickWait)
            cycle = obj.optBoolean("cycle", cycle)
            val coins = obj.optJSONArray("coins")
            // An absent or empty coins array keeps the current coins; elements that cannot be read
            // as numbers become 60.
            if (coins != null && coins.length() > 0) {
                val l = coins.length()
                this.coins = IntArray(l) { coins.optInt(it, 60) }
            }
        } catch (_: Exception) {}
        parsing = false
    }

    fun getCurrentCoin(): Int {
        // The index is shared with pairs, so when coins is shorter this wrap resets the pair
        // position too. Example: with three pairs and two coins, index 2 makes the next pair read
        // return pairs[0].
        if (index >= coins.size) index = 0
        return coins[index]
    }

    fun getCurrentPairKey(): Int {
        if (index >= pairs.size) index = 0
        return pairs[index][0]
    }

    fun getStartWait(): Int {
        return startWait
    }

    fun isRepeatAvailable(): Boolean {
        // Compares the count in AppSettings.watchTimes against repeat, which is 3 unless
        // configured.
        return AppSettings.watchTimes.value < repeat
    }

    fun resetIndex() {
        index = 0
    }

    fun advanceIndex(){
        // Past the last pair, the index wraps to 0 only when cycle is set; otherwise it stays on
        // the last pair.
        if (index < pairs.size - 1) {
            index++
        } else if (cycle){
            index = 0
        }
    }

    fun getCurrentPairValue(): Int {
        if (index >= pairs.size) index = 0
        return pairs[index][1]
    }
}
