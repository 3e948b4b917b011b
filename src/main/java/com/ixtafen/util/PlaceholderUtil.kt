/*
 * Offers one static placeholder lookup by context and key, with a private enabled flag.
 */
package com.ixtafen.util

import android.content.Context

/**
 * 使用占位符
 */
object PlaceholderUtil {
    private var enabled = true

    /**
     * 获取占位符属性, 目前始终返回 `null`
     */
    @JvmStatic
    fun getPlaceholder(context: Context, key: String): String? {
        return null
    }
}
