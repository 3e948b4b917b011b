/*
 * Base for config entries that hold a JSON array: update fetches the value under key, skips
 * statically sourced or empty values, parses the string and passes the array to updateContent,
 * ignoring any failure.
 */
package com.evnelia.app.cross.stitch.remote

import com.ixtafen.config.EwConfigSDK
import org.json.JSONArray

abstract class JsonArrayBean {

    fun update() {
        EwConfigSDK.getConfigValue(key).also {
            if (it.source != EwConfigSDK.ValueSource.STATIC) {
                val jsonStr = it.string
                if (jsonStr.isNotEmpty()) {
                    try {
                        updateContent(JSONArray(jsonStr))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    abstract fun updateContent(json: JSONArray)

    abstract val key: String

}
