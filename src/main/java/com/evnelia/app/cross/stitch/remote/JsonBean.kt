/*
 * Base for remote-config holders: update() fetches the value under key from EwConfigSDK, parses it
 * as a JSON object and passes it to updateContent, swallowing any exception either step throws.
 */
package com.evnelia.app.cross.stitch.remote

import com.ixtafen.config.EwConfigSDK
import org.json.JSONObject

abstract class JsonBean {
    abstract fun updateContent(json: JSONObject)

    abstract val key:String

    fun update() {
        EwConfigSDK.getConfigValue(key).let {
            // STATIC-source values leave the subclass's current fields unchanged.
            if (it.source == EwConfigSDK.ValueSource.STATIC) {
                return
            }
            it.string.let { str ->
                if (str.isNotEmpty()) {
                    try {
                        JSONObject(str).let { json ->
                            updateContent(json)
                        }
                    } catch (e: Exception){}
                }
            }
        }
    }
}
