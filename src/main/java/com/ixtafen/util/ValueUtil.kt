/*
 * Wraps one key and value in a builder whose build() returns a one-entry insertion-ordered map.
 */
package com.ixtafen.util

/**
 * 键值表的构建：ValueUtil.of("hot", unitId).build()
 */
object ValueUtil {
    @JvmStatic
    fun of(key: String, value: String) = MapBuilder(key, value)

    class MapBuilder(private val key: String, private val value: String) {
        fun build(): Map<String, String> = linkedMapOf(key to value)
    }
}
