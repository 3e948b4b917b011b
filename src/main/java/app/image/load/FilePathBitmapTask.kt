/*
 * Decodes the file at a path through FileHelper.loadBitmap, stores the result in ImageLoader's
 * cache under that same path, and posts it. onBindBitmap shows it center-cropped and visible.
 */
package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.evnelia.app.cross.stitch.util.FileHelper
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable

class FilePathBitmapTask(
    override val path: String,
    imgView: ImageView
) : BaseLoadImgRunnable(imgView) {
    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    override val priority: Priority
        get() = Priority.LOCAL_IMG_TASK
    override val isNetImg: Boolean
        get() = false

    override fun onBindBitmap(bitmap: Bitmap) {
        (bindView as ImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            this.visibility = View.VISIBLE
            setImageBitmap(bitmap)
        }
    }

    override fun onStartLoad() {
        // A null decode skips both caching and posting.
        FileHelper.loadBitmap(path)?.let {
            ImageLoader.putCache(path, it)
            postBitmap(it)
        }
    }
}
