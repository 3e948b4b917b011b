/*
 * Reads typed settings by key, with a "debug." system property taking priority over
 * PlaceholderUtil's value.
 */
package com.ixtafen.util

import android.content.Context

object ConfigReader {
    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean = false): Boolean {
        try {
            getString(context, key)?.run {
                // Trimmed "true" in any case, or "1", gives true; any other present text gives
                // false, not def.
                trim().let { it.equals("true", true) || it == "1" }
            }?.let {
                return it
            }
        } catch (e: Exception) {}
        return def
    }

    @JvmStatic
    fun getInt(context: Context, key: String, def: Int): Int {
        try {
            // Text that is not an integer throws, and the catch returns def.
            getString(context, key)?.toInt()?.let {
                return it
            }
        } catch (e: Exception) {}
        return def
    }

    // A "debug." system property overrides the configured value
    @JvmStatic
    fun getString(context: Context, key: String): String?
        = SystemProps.getSystemProperty("debug.$key") ?: PlaceholderUtil.getPlaceholder(context, key)
}
