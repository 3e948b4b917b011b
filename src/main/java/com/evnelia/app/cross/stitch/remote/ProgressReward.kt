/*
 * Holds three reward rows with 2, 3 and 4 entries, exposed as progressUnitReward2/3/4. On creation
 * it registers for the EwConfigSDK params-loaded callback and calls the inherited update(). The
 * first callback calls update() again and unregisters. updateContent overwrites row entries in
 * place from the "progress_reward_config" array.
 */
package com.evnelia.app.cross.stitch.remote

import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import org.json.JSONArray

/***
 * 进度奖励配置
 */
internal object ProgressReward : JsonArrayBean(), OnParamsLoadedListener {
    // 默认奖励值，远程配置中长度匹配的数组会覆盖对应的值
    private val arrays = arrayOf(
        intArrayOf(80, 100),
        intArrayOf(80, 0, 100),
        intArrayOf(80, 90, 0, 100),
    )

    /**
     * Each call returns a fresh copy, so callers cannot change the stored row. A 0 entry becomes
     * 90 unless AppSettings.luckySpinEnabled() is set.
     */
    val progressUnitReward2: IntArray
        get() = arrays[0].let { array ->
            return IntArray(array.size) {
                var value = array[it]
                if (!AppSettings.luckySpinEnabled() && value == 0) {
                    value = 90
                }
                value
            }
        }

    /**
     * Same mapping as progressUnitReward2 for the three-entry row: with the default row and lucky
     * spin off it returns [80, 90, 100].
     */
    val progressUnitReward3: IntArray
        get() = arrays[1].let { array ->
            return IntArray(array.size) {
                var value = array[it]
                if (!AppSettings.luckySpinEnabled() && value == 0) {
                    value = 90
                }
                value
            }
        }

    val progressUnitReward4: IntArray
        get() = arrays[2].let { array ->
            return IntArray(array.size) {
                var value = array[it]
                if (!AppSettings.luckySpinEnabled() && value == 0) {
                    value = 90
                }
                value
            }
        }

    init {
        EwConfigSDK.addOnParamsLoadedListener(this)
        update()
    }

    override val key: String
        get() = "progress_reward_config"

    override fun onParamsLoaded() {
        update()
        EwConfigSDK.removeOnParamsLoadedListener(this)
    }

    override fun updateContent(array: JSONArray) {
        // At least three rows are required, and rows past index 2 are ignored.
        if (array.length() >= 3) {
            for (i in 0 until 3) {
                array.optJSONArray(i)?.let loop@{ reward ->
                    if (i + 2 != reward.length()) {
                        return@loop
                    }
                    for (j in 0 until reward.length()) {
                        try {
                            // -1 marks a missing or non-numeric entry, so a configured -1 is never
                            // stored and that slot keeps its old value.
                            val value = reward.optInt(j, -1)
                            if (value != -1) {
                                arrays[i][j] = value
                            }
                        } catch (e: Exception) {}
                    }
                }
            }
        }
    }
}
