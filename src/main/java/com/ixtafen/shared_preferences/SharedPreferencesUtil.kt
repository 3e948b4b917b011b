/*
 * Gives older callers a static (@JvmStatic) way to read and write preferences, where every method
 * hands the key and value straight to SpfHelper. None of the shown bodies use the Context
 * parameter. The getters differ only by the type of defaultValue, and the setters either take one
 * typed value or pick the first non-null optional argument.
 */
package com.ixtafen.shared_preferences

import android.content.Context
import android.content.SharedPreferences

import com.ixtafen.pool.expand.SpfHelper

import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

@Deprecated("通过SpfHelper")
object SharedPreferencesUtil {
    /**
     * Returns whatever SpfHelper.getSpf() gives, which may be null, so callers must handle a
     * missing SharedPreferences.
     */
    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper.getSpf()", "com.ixtafen.pool.expand.SpfHelper"))
    fun getSharePrefer(context: Context): SharedPreferences? = SpfHelper.getSpf()

    /**
     * Kotlin picks among the getSharePreferValue overloads by the static type of defaultValue, so
     * passing "" reads through getString while passing 0 reads through getInt.
     */
    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper.getString(key, default = defaultValue)", "com.ixtafen.pool.expand.SpfHelper"))
    fun getSharePreferValue(context: Context, key: String, defaultValue: String): String {
        return SpfHelper.getString(key, defaultValue)
    }

    /**
     * Only one value is written per call: the first non-null argument in the order bool, int, str,
     * long. For example, intValue = 3 with strValue = "a" stores only 3 under key. If all four are
     * null, nothing is written.
     */
    @JvmStatic
    fun setSharePreferValue(
        context: Context,
        key: String,
        boolValue: Boolean? = null,
        intValue: Int? = null,
        strValue: String? = null,
        longValue: Long? = null
    ) {
        when {
            boolValue != null -> SpfHelper[key] = boolValue
            intValue != null -> SpfHelper[key] = intValue
            strValue != null -> SpfHelper[key] = strValue
            longValue != null -> SpfHelper[key] = longValue
        }
    }

    /**
     * Passing 5 selects this Int overload while 5L selects the Long one, so the default's literal
     * type decides which SpfHelper getter runs.
     */
    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper.getInt(key, default = defaultValue)", "com.ixtafen.pool.expand.SpfHelper"))
    fun getSharePreferValue(context: Context, key: String, defaultValue: Int): Int {
        return SpfHelper.getInt(key, defaultValue)
    }

    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper.getBoolean(key, default = defaultValue)", "com.ixtafen.pool.expand.SpfHelper"))
    fun getSharePreferValue(context: Context, key: String, defaultValue: Boolean): Boolean {
        return SpfHelper.getBoolean(key, defaultValue)
    }

    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper.getLong(key, default = defaultValue)", "com.ixtafen.pool.expand.SpfHelper"))
    fun getSharePreferValue(context: Context, key: String, defaultValue: Long): Long {
        return SpfHelper.getLong(key, defaultValue)
    }

    /**
     * These four setters resolve by the static type of value and each forwards to the matching
     * SpfHelper set operator.
     */
    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper[key] = value", "com.ixtafen.pool.expand.SpfHelper"))
    fun setSharePreferValue(context: Context, key: String, value: Boolean) {
        SpfHelper[key] = value
    }

    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper[key] = value", "com.ixtafen.pool.expand.SpfHelper"))
    fun setSharePreferValue(context: Context, key: String, value: Int) {
        SpfHelper[key] = value
    }

    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper[key] = value", "com.ixtafen.pool.expand.SpfHelper"))
    fun setSharePreferValue(context: Context, key: String, value: String) {
        SpfHelper[key] = value
    }

    @JvmStatic
    @Deprecated("通过SpfHelper", ReplaceWith("SpfHelper[key] = value", "com.ixtafen.pool.expand.SpfHelper"))
    fun setSharePreferValue(context: Context, key: String, value: Long) {
        SpfHelper[key] = value
    }
}
