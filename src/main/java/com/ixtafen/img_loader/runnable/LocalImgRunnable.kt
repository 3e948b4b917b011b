/*
 * Loads an image from a local path: it tags the view when created and posts the bitmap on run,
 * ignoring whether loading failed.
 */
package com.ixtafen.img_loader.runnable

import android.widget.ImageView
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.thread.Priority

class LocalImgRunnable(override val path: String, imgView: ImageView) : BaseLoadImgRunnable(imgView) {
    init {
        // Sets the tag directly, so onRemoveCache is not called.
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    override val name: String
        get() = "LocalImgRunnable${Number.getAndIncrement()}"
    override val priority: Priority
        get() = Priority.RUN_NOW
    override val isNetImg: Boolean
        get() = false

    override fun onStartLoad() {
        loadBitmap(path)
    }

}
