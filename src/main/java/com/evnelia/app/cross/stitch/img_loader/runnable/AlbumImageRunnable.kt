/*
 * Loads one photo-album entry into a grid ImageView at roughly itemSize square and caches it under
 * the entry's url. Construction tags the view with that url. Before Android Q, onStartLoad
 * subsamples the file at entity.url. From Q on, it asks the ContentResolver for a MediaStore
 * thumbnail built from entity.id. A decoded bitmap goes to ImageLoader.putCache and postBitmap,
 * and onBindBitmap shows it center-cropped.
 */
package com.evnelia.app.cross.stitch.img_loader.runnable

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import android.widget.ImageView

import com.evnelia.app.cross.stitch.album.SelectPhotoEntity
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority

/**
 * 加载相册图片的runnable
 */
class AlbumImageRunnable(private val entity: SelectPhotoEntity, private val itemSize: Int, imgView: ImageView) :
    BaseLoadImgRunnable(imgView) {

    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, entity.url)
    }

    override val path: String
        get() = entity.url!!

    override val priority: Priority
        get() = Priority.LOCAL_IMG_TASK

    override val isNetImg: Boolean
        get() = false

    override fun onBindBitmap(bitmap: Bitmap) {
        val bindView = bindView as ImageView
        bindView.scaleType = ImageView.ScaleType.CENTER_CROP
        bindView.setImageBitmap(bitmap)
    }

    override fun onStartLoad() {
        var bitmap: Bitmap? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(entity.url, options)
            // 按目标尺寸计算采样率
            var size = options.outWidth * options.outHeight
            var sample = 1
            val targetSize = itemSize * itemSize
            // Each doubling of sample divides the pixel count by 4. For example, 4000x3000
            // (12,000,000) with itemSize 300 (target 90,000) steps through 3,000,000, 750,000,
            // 187,500 and 46,875, ending at sample 16.
            while (size > targetSize) {
                sample *= 2
                size /= 4
            }
            options.inJustDecodeBounds = false
            if (sample > 1) {
                options.inSampleSize = sample
            }
            bitmap = BitmapFactory.decodeFile(entity.url, options)
        } else {
            // entity.id must be non-null here. Any exception from loadThumbnail leaves bitmap
            // null, so nothing is cached or posted.
            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entity.id!!.toLong())
            try {
                bitmap = bindView!!.context.contentResolver.loadThumbnail(
                    uri, Size(
                        itemSize, itemSize
                    ), null
                )
            } catch (e: Exception) {
            }
        }
        if (bitmap != null) {
            ImageLoader.putCache(entity.url, bitmap)
            postBitmap(bitmap)
        }
    }
}
