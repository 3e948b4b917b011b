/*
 * Process-wide bitmap memory cache. Each bitmap is wrapped so the LRU cache can weigh it and evict
 * the least recently used entries.
 */
package com.ixtafen.img_loader

import android.graphics.Bitmap
import android.util.LruCache

/**
 * 图片内存缓存，按KB计算大小，最多占用最大内存的八分之一
 */
object BitmapLruCache {
    /**
     * The budget is maxMemory/1024/8. For example, 268435456 bytes gives 32768, and each entry's
     * size() counts against that total.
     */
    private val cache = object : LruCache<String, CacheBitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: CacheBitmap): Int {
            return value.size()
        }
    }

    fun set(key: String, bitmap: Bitmap) {
        cache.put(key, CacheBitmap(bitmap))
    }

    fun getBitmap(key: String): Bitmap? {
        return cache.get(key)?.bitmap
    }

    fun remove(key: String) {
        cache.remove(key)
    }
}
