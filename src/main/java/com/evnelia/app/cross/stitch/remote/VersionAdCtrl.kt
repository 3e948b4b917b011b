/*
 * Decides which ad types are allowed for the running app version, using "version_ad_ctrl".
 * updateContent evaluates enable/disable version lists for a master switch and for video,
 * interstitial and banner. Each per-type getter ANDs its own flag with the master hasAd. Values
 * load at creation and reload on the first params-loaded callback, after which the listener
 * removes itself.
 */
package com.evnelia.app.cross.stitch.remote

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.util.VersionInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * 版本广告控制
 */
internal object VersionAdCtrl : JsonBean(), OnParamsLoadedListener {
    private var hasAd = true
    var hasVideo = true
        get() = field and hasAd
    var hasInterstitial = true
        get() = field and hasAd
    var hasBanner = true
        get() = field and hasAd

    init {
        update()
        EwConfigSDK.addOnParamsLoadedListener(this)
    }

    override fun onParamsLoaded() {
        update()
        EwConfigSDK.removeOnParamsLoadedListener(this)
    }

    /**
     * A two-element entry is an inclusive range, so [3, 7] matches 3 through 7. Any other length
     * is a set of exact versions, and an empty entry matches nothing.
     */
    private fun isInRange(version: Int, versionRanges: Array<IntArray>): Boolean {
        for (range in versionRanges) {
            if (range.size == 2) {
                if (range[0] <= version && range[1] >= version) {
                    return true
                }
            } else if (version in range) {
                return true
            }
        }
        return false
    }

    /**
     * 例如[
     *      [1,0,4],
     *      [0,2],
     *      []
     *    ]
     */
    private fun parseJsonToArray(jsonArray: JSONArray): Array<IntArray> {
        // Items that are neither arrays nor Int become empty entries. Non-numeric array elements
        // become 0.
        return Array(jsonArray.length()) {
            jsonArray.opt(it)?.let { item ->
                if (item is JSONArray) {
                    IntArray(item.length()) { before ->
                        item.optInt(before, 0)
                    }
                } else if (item is Int) {
                    intArrayOf(item)
                } else null // 不支持其他类型，转成空数组
            } ?: intArrayOf()
        }
    }

    /**
     * An absent or empty enable list allows every version, while a non-empty one allows only the
     * listed versions. A matching disable entry then vetoes: enable [[1,10]] with disable [5]
     * gives false for version 5.
     */
    fun isAdOpen(jsonObject: JSONObject, enableKey: String, disableKey: String): Boolean {
        var hasAd = true
        jsonObject.optJSONArray(enableKey)?.let { accessArray ->
            val accessVersion = parseJsonToArray(accessArray)
            if (accessVersion.isNotEmpty()) {
                val curVersion = VersionInfo.VERSION_CODE
                hasAd = isInRange(curVersion, accessVersion)
            }
        }
        jsonObject.optJSONArray(disableKey)?.let { accessArray ->
            val accessVersion = parseJsonToArray(accessArray)
            if (accessVersion.isNotEmpty()) {
                val curVersion = VersionInfo.VERSION_CODE
                hasAd = hasAd && !isInRange(curVersion, accessVersion)
            }
        }
        return hasAd
    }

    override val key: String
        get() = "version_ad_ctrl"

    override fun updateContent(json: JSONObject) {
        hasAd = isAdOpen(json, "enableVersion", "disableVersion")
        hasVideo = isAdOpen(json, "enableVideo", "disableVideo")
        hasInterstitial = isAdOpen(json, "enableInterstitial", "disableInterstitial")
        hasBanner = isAdOpen(json, "enableBanner", "disableBanner")
    }
}
