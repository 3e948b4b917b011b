/*
 * Decodes the image file at path through FileHelper.loadBitmap at LOCAL_IMG_TASK priority. It then
 * stores the bitmap in the ImageLoader cache under the same path and posts it to the view tagged
 * with that path. A null decode result ends the task with no cache entry, and the view's
 * visibility is only changed once a bitmap is bound.
 */
package com.evnelia.app.cross.stitch.img_loader.runnable

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.evnelia.app.cross.stitch.util.FileHelper
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority

/**
 * 加载本地图片的runnable
 */
class LocalDecodeImgRunnable(override val path: String, imgView: ImageView) : BaseLoadImgRunnable(imgView) {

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
        val bitmap = FileHelper.loadBitmap(path)
        if (bitmap != null) {
            ImageLoader.putCache(path, bitmap)
            postBitmap(bitmap)
        }
    }


}
