/*
 * Base job that loads an image for one view and shows it on the ImageLoader handler, using the
 * view's TAG_KEY_URI tag to tell whether the view still wants this path. bindTag marks the view
 * before the job runs. run skips cancelled or stale jobs, otherwise calls onStartLoad, and always
 * removes its path from ImageLoader.taskMap. Bitmaps sent through postBitmap are checked against
 * the tag again before display.
 */
package com.ixtafen.img_loader.runnable

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.thread.Priority
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseLoadImgRunnable(val bindView: View) : Runnable {
    companion object {
        /**
         * Shared by all subclasses, and each read of name takes a new number, so two reads give
         * different names.
         */
        val Number = AtomicInteger(1)
    }

    @Volatile
    var cancel = false
    open val priority: Priority
        get() = Priority.RUN_NOW
    open val isNetImg: Boolean
        get() = false
    abstract val path: String
    open val name: String
        get() = "ImgRunnable${Number.getAndIncrement()}"

    open fun onBindBitmap(bitmap: Bitmap) {
        (bindView as? ImageView)?.setImageBitmap(bitmap)
    }

    open fun onBindDrawable(drawableId: Int) {
        (bindView as? ImageView)?.setImageResource(drawableId)
    }

    protected fun postBitmap(bitmap: Bitmap) {
        ImageLoader.handler.post { bindBitmap(bitmap) }
    }

    protected fun postDrawable(drawableId: Int) {
        ImageLoader.handler.post { onBindDrawable(drawableId) }
    }

    abstract fun onStartLoad()

    open fun onRemoveCache() {
        (bindView as? ImageView)?.setImageDrawable(null)
    }

    fun bindTag() {
        // Read once so the comparison and setTag use the same value.
        val path = path
        if (bindView.getTag(ImageLoader.TAG_KEY_URI) != path) {
            // 先移除已缓存的图片
            onRemoveCache()
            bindView.setTag(ImageLoader.TAG_KEY_URI, path)
        }
    }

    fun bindBitmap(bitmap: Bitmap) {
        // The view may have been given another path while loading, so a stale bitmap is dropped
        // here.
        if (checkTag()) {
            onBindBitmap(bitmap)
        }
    }

    fun bindDrawable(drawableId: Int) {
        if (checkTag()) {
            onBindDrawable(drawableId)
        }
    }

    /**
     * Returns false, posting nothing, when ImageLoader.loadBitmap gives null.
     */
    protected fun loadBitmap(path: String = this.path): Boolean {
        val bitmap = ImageLoader.loadBitmap(path)
        if (bitmap != null) {
            postBitmap(bitmap)
            return true
        }
        return false
    }

    open fun checkTag(): Boolean {
        return bindView.getTag(ImageLoader.TAG_KEY_URI) == path
    }

    override fun run() {
        if (!cancel && checkTag()) {
            onStartLoad()
        }
        // Runs whether or not the load happened.
        ImageLoader.taskMap.remove(path)
    }
}
