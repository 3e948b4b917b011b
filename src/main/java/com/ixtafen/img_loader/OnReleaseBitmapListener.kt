/*
 * Callback invoked when a cached bitmap is evicted or replaced.
 */
package com.ixtafen.img_loader

interface OnReleaseBitmapListener {
    /**
     * 图片缓存被回收时的监听
     */
    fun onReleaseBitmap(evicted: Boolean, key: String, oldValue: CacheBitmap?, newValue: CacheBitmap?)
}
