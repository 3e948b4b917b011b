/*
 * Produces a bitmap by invoking a caller-supplied function inside onStartLoad, then caches it
 * under path and posts it for display. The function may return null, in which case the task ends
 * without caching or touching the view. Otherwise onBindBitmap shows the result center-cropped and
 * visible.
 */
package com.evnelia.app.cross.stitch.img_loader.runnable

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority

/**
 * 通过回调获取图片的runnable
 */
class CallbackRunnable(
        imgView: ImageView,
    override val path: String,
    private val callback: () -> Bitmap?,
) : BaseLoadImgRunnable(imgView) {

    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    override val priority: Priority get() {
        return Priority.LOCAL_IMG_TASK
    }

    override val isNetImg: Boolean get() {
        return false
    }

    override fun onBindBitmap(bitmap: Bitmap) {
        val bindView = bindView as ImageView
        bindView.scaleType = ImageView.ScaleType.CENTER_CROP
        bindView.visibility = View.VISIBLE
        bindView.setImageBitmap(bitmap)
    }

    override fun onStartLoad() {
        val bitmap = callback.invoke()
        if(bitmap==null){
            return
        }
        ImageLoader.putCache(path, bitmap)
        postBitmap(bitmap)
    }

}
