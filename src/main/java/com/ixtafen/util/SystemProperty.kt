/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get and parses them
 * into typed values, falling back to the given default. When enable is false, the typed getters
 * return def at once, but getProperty ignores the flag.
 */
package com.ixtafen.util

object SystemProperty {
    var enable = true

    @JvmStatic
    fun getBoolProperty(key: String, def: Boolean = false): Boolean {
        if (!enable) return def
        return try {
            val str = getProperty(key)?.trim()
            if (str.isNullOrEmpty()) def else {
                // Accepts "true" in any letter case, or "1"; any other value is false.
                str.toBoolean() || str == "1"
            }
        } catch (e: Exception) {
            def
        }
    }

    @JvmStatic
    fun getFloatProperty(key: String, def: Float = 0f): Float {
        if (!enable) return def
        var result: Float = def
        try {
            val str = getProperty(key)
            if (str != null) {
                // The value is not trimmed, so spaces or an empty string make parsing throw and
                // leave def.
                result = str.toFloat()
            }
        } catch (ignored: Exception) {}

        return result
    }

    @JvmStatic
    fun getIntProperty(key: String, def: Int = 0): Int {
        if (!enable) return def
        var result: Int = def
        try {
            val str = getProperty(key)
            if (str != null) {
                result = str.toInt()
            }
        } catch (ignored: Exception) {}

        return result
    }

    @JvmStatic
    fun getProperty(key: String): String? {
        var result: String? = null
        return try {
            // SystemProperties is a hidden platform class reached by reflection; any failure
            // prints its stack trace and returns null.
            val clz = Class.forName("android.os.SystemProperties")
            val method = clz.getMethod("get", String::class.java)
            method?.isAccessible = true
            val obj = method?.invoke(null, key)
            if (obj != null) {
                result = obj.toString()
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
