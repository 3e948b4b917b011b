/*
 * Copies a bundled asset out to a file, records that file's path on the given Picture or Group
 * through its database service, then decodes and posts the bitmap. The view is tagged with path,
 * but the bitmap is read from the copied file. This runnable does not call putCache.
 */
package com.evnelia.app.cross.stitch.img_loader.runnable

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.evnelia.app.cross.stitch.dbservice.GroupService
import com.evnelia.app.cross.stitch.dbservice.PicService
import com.evnelia.app.cross.stitch.model.Group
import com.evnelia.app.cross.stitch.model.Picture
import com.evnelia.app.cross.stitch.util.FileHelper
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority

import java.io.File

/**
 * 加载本地asset图片的runnable
 */
class AssetImgRunnable(
    private val assetName: String, private val picture: Picture? = null, private val group: Group? = null,
    override val path: String, imgView: ImageView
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
        val outFile = FileHelper.copyAssetToFile(bindView!!.context, assetName, "source_bitmap")
        // If the copy produced no file, no record is updated and the view is left unchanged.
        if (!File(outFile).exists()) {
            return
        }
        picture?.let {
            it.srcBitmap = outFile
            PicService().update(it)
        } ?: group?.apply {
            cover = outFile
            GroupService().update(this)
        }
        val bitmap = ImageLoader.loadBitmap(outFile)
        if (bitmap != null) {
            postBitmap(bitmap)
        }
    }

}
