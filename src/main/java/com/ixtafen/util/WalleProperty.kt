/*
 * Reads string properties from the Walle channel data of the installed package and converts them
 * to Boolean, Float or Int, falling back to the caller's default.
 */
package com.ixtafen.util

import android.content.Context

import com.meituan.android.walle.WalleChannelReader

object WalleProperty {

    /**
     * When false, every getter returns its default or null without reading channel data.
     */
    var enable = true

    @JvmStatic
    fun getBoolProperty(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        if (!enable) return defaultValue
        return try {
            // Any text other than "true" (ignoring case) yields false, not the default; only a
            // missing key yields the default.
            getProperty(context, key)?.toBoolean() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun getFloatProperty(context: Context, key: String, defaultValue: Float = 0f): Float {
        if (!enable) return defaultValue
        return try {
            // Non-numeric text throws NumberFormatException, caught below to return the default.
            getProperty(context, key)?.toFloat() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun getIntProperty(context: Context, key: String, defaultValue: Int = 0): Int {
        if (!enable) return defaultValue
        return try {
            getProperty(context, key)?.toInt() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun getProperty(context: Context, key: String): String? {
        if (!enable) return null
        return WalleChannelReader.get(context, key)
    }
}
