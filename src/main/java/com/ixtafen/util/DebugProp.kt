/*
 * Reads debug settings by key and converts them to Int, Float or Boolean, returning the caller's
 * default when the value is absent or cannot be parsed.
 */
package com.ixtafen.util

import android.content.Context
import kotlin.jvm.JvmStatic

object DebugProp {

    @Deprecated("")
    @JvmStatic
    fun initEnable(context: Context) {
    }

    @JvmStatic
    fun getProperty(context: Context, key: String): String? {
        // A non-null result from SystemProperty for the "debug."-prefixed key wins; only when it
        // is null is WalleProperty asked, using the bare key.
        return SystemProperty.getProperty("debug.$key") ?: WalleProperty.getProperty(context, key)
    }

    @JvmStatic
    fun getIntProperty(context: Context, key: String, defaultValue: Int = 0): Int {
        return try {
            getProperty(context, key)?.toInt() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }

    }

    @JvmStatic
    fun getFloatProperty(context: Context, key: String, defaultValue: Float = 0f): Float {
        return try {
            getProperty(context, key)?.toFloat() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }

    }

    @JvmStatic
    fun getBoolProperty(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        return try {
            val value = getProperty(context, key)
            // A trimmed "TRUE", "true" or "1" gives true; any other text, such as "yes", gives
            // false rather than the default.
            value?.trim()?.let {
                it.equals("true", ignoreCase = true)
                        || it == "1"
            } ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }

    }
}
