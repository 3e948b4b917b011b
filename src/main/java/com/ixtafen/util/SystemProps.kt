/*
 * Reads Android system properties through reflection on the hidden SystemProperties class and
 * derives booleans from them with a caller default.
 */
package com.ixtafen.util

import java.lang.reflect.Method

/**
 * 获取系统属性
 */
object SystemProps {
    private var enabled = true

    /**
     * 获取系统属性
     * @param key 属性的key
     * @param def 默认值
     * @return 这个key的value转boolean, 如果key不存在, 则返回默认值
     */
    @Suppress("unused")
    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean {
        if (!enabled) {
            return def
        }
        try {
            // A null or whitespace-only value yields def.
            val property = getSystemProperty(key)?.trim() ?: return def
            if (property.isEmpty()) {
                return def
            }
            // Example: "TRUE" and "1" give true, while "0" or "yes" give false rather than def.
            return "true".equals(property, ignoreCase = true) || "1" == property
        } catch (e: Exception) {
            return def
        }
    }

    /**
     * 读取系统属性
     * @param key 属性的key
     * @return 这个key的value
     */
    @JvmStatic
    fun getSystemProperty(key: String): String? {
        try {
            val clazz: Class<*> = Class.forName("android.os.SystemProperties")
            val method: Method = clazz.getMethod("get", *arrayOf<Class<*>>(String::class.java))
            method.isAccessible = true
            return method.invoke(null, *arrayOf<Any?>(key))?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
