/*
 * Loads a local file through ImageLoader.loadBitmap with RUN_NOW priority rather than
 * LOCAL_IMG_TASK, and posts the result to the view tagged with path. This runnable does not call
 * putCache itself. A null bitmap leaves the view unchanged.
 */
package com.evnelia.app.cross.stitch.img_loader.runnable

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority

/**
 * 加载本地图片的runnable
 */
class LocalImgRunnable(override val path: String, imgView: ImageView) : BaseLoadImgRunnable(imgView) {

    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    override val priority: Priority get() {
        return Priority.RUN_NOW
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
        val bitmap = ImageLoader.loadBitmap(path)
        if (bitmap != null) {
            postBitmap(bitmap)
        }
    }


}
