/*
 * Loads the bitmap at a path through ImageLoader.loadBitmap at RUN_NOW priority and passes it to
 * postBitmap. onBindBitmap shows a bitmap center-cropped and makes the view visible.
 */
package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable

class CachedBitmapTask(
    override val path: String,
    imgView: ImageView
) : BaseLoadImgRunnable(imgView) {
    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }

    override val priority: Priority
        get() = Priority.RUN_NOW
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
        // A null result posts nothing, so the view stays as it was.
        ImageLoader.loadBitmap(path)?.let {
            postBitmap(it)
        }
    }

}
