/*
 * Reads and writes SharedPreferences through the Application stored by StatePool.bindApplication.
 * The file is chosen in this order: an explicit spName, then the name given to init, then the
 * platform's default preferences name. Readers fall back to their default when no Application is
 * bound or the key is missing. set writes only the types it lists and applies each edit on its
 * own.
 */
package com.ixtafen.pool.expand

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.ixtafen.pool.StatePool

/**
 * SharedPreferences读写, Context来自StatePool.bindApplication; 绑定前getSpf为null, 读取得到默认值, 写入无效
 * spName为null时使用默认文件
 */
object SpfHelper {
    private var defaultSpfName: String? = null

    /**
     * 设置默认文件名
     */
    @JvmStatic
    fun init(spName: String) {
        // Once set, this name is used by every call that passes a null spName, in place of the
        // platform default.
        defaultSpfName = spName
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getDefaultSpfName(): String = defaultSpfName
        ?: StatePool.application?.let { PreferenceManager.getDefaultSharedPreferencesName(it) } ?: ""

    @JvmStatic
    @JvmOverloads
    fun getSpf(spName: String? = null): SharedPreferences? =
        StatePool.application?.getSharedPreferences(spName ?: getDefaultSpfName(), Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @JvmOverloads
    fun <T : String?> getString(key: String, default: T, spName: String? = null): T =
        (getSpf(spName)?.getString(key, default) ?: default) as T

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, default: Int = 0, spName: String? = null): Int = getSpf(spName)?.getInt(key, default) ?: default

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, default: Long = 0L, spName: String? = null): Long = getSpf(spName)?.getLong(key, default) ?: default

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, default: Boolean = false, spName: String? = null): Boolean =
        getSpf(spName)?.getBoolean(key, default) ?: default

    /**
     * The whole map is read and the raw stored object is returned, whatever its type. The result
     * is null when the key is missing or no Application is bound.
     */
    @JvmStatic
    fun getValue(key: String, spName: String?): Any? = getSpf(spName)?.all?.get(key)

    /**
     * null删除key; Int/Boolean/Float/Long/String以外的类型不保存
     */
    @JvmStatic
    operator fun set(key: String, value: Any?) {
        set(key, value, null)
    }

    @JvmStatic
    fun set(key: String, value: Any?, spName: String?) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Types without a branch leave the edit empty, so the stored key is unchanged.
        getSpf(spName)?.edit()?.apply {
            when (value) {
                // A null value deletes the key rather than storing null.
                null -> remove(key)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
            }
        }?.apply()
    }
}
