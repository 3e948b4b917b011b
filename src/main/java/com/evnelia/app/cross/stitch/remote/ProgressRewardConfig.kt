/*
 * Holds three tiers of progress reward steps, with two, three and four entries, which the
 * "progress_reward_config" remote array can override. The config loads at startup, and again once
 * when EwConfigSDK reports that parameters are loaded.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import org.json.JSONArray

object ProgressRewardConfig: RemoteArrayConfig(), OnParamsLoadedListener {

    private val rewardSteps = arrayOf(
        intArrayOf(80, 100),
        intArrayOf(80, 0, 100),
        intArrayOf(80, 90, 0, 100)
    )

    init {
        EwConfigSDK.addOnParamsLoadedListener(this)
        load()
    }

    override fun onParamsLoaded() {
        load()
        EwConfigSDK.removeOnParamsLoadedListener(this)
    }

    override fun getConfigKey(): String {
        return "progress_reward_config"
    }

    override fun onConfigParsed(arr: JSONArray) {
        // Needs at least three entries. Entry i is used only if it has exactly i + 2 values;
        // otherwise that tier keeps its current steps.
        if (arr.length() < 3) return
        for (i in 0 until 3) {
            val ii = 2 + i
            val optJSONArray = arr.optJSONArray(i) ?: continue
            if (ii != optJSONArray.length()) continue
            val length = optJSONArray.length()
            for (j in 0 until length) {
                try {
                    val v = optJSONArray.optInt(j,-1)
                    // A missing value, or one equal to -1, leaves that step unchanged.
                    if (v == -1) continue
                    rewardSteps[i][j] = v
                } catch (e: Exception) {
                }
            }
        }
    }

    fun getTierOneRewards():IntArray{
        val arr = rewardSteps[0]
        // Returns a new array, so callers cannot change rewardSteps. A 0 step is returned as 90
        // while AppSettings.luckySpinEnabled() is false; the other two tiers do the same.
        return IntArray(2){
            var v = arr[it]
            if (!AppSettings.luckySpinEnabled() && v == 0) v = 90
            v
        }
    }

    fun getTierTwoRewards():IntArray{
        val arr = rewardSteps[1]
        return IntArray(3){
            var v = arr[it]
            if (!AppSettings.luckySpinEnabled() && v == 0) v = 90
            v
        }
    }

    fun getTierThreeRewards():IntArray{
        val arr = rewardSteps[2]
        return IntArray(4){
            var v = arr[it]
            if (!AppSettings.luckySpinEnabled() && v == 0) v = 90
            v
        }
    }
}
