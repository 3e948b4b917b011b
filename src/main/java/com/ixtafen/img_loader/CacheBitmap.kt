/*
 * Wraps a bitmap for caching and reports its size in kilobytes, using row bytes times height once
 * it is recycled.
 */
package com.ixtafen.img_loader

import android.graphics.Bitmap

open class CacheBitmap(val bitmap: Bitmap) {
    open fun size(): Int {
        return if (bitmap.isRecycled) bitmap.rowBytes * bitmap.height / 1024 else bitmap.allocationByteCount / 1024
    }

    companion object {

        /**
         * 计算Bitmap大小
         */
        fun sizeOfBitmap(bitmap: Bitmap): Int {
            return if (bitmap.isRecycled) bitmap.rowBytes * bitmap.height / 1024 else bitmap.allocationByteCount / 1024
        }
    }
}
