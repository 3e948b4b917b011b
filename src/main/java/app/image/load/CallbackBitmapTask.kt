/*
 * Gets a bitmap by calling a lambda the caller supplies, stores it in ImageLoader's cache under
 * the path, then posts it. onBindBitmap shows it center-cropped and visible.
 */
package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable

class CallbackBitmapTask(
    imgView: ImageView,
    override val path: String,
    private val callback: (() -> Bitmap?)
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
        // A null from the callback ends the load without caching or posting anything.
        val bitmap = callback.invoke() ?: return
        // The bitmap is cached under path, the same value the init block puts on the view's tag.
        ImageLoader.putCache(path, bitmap)
        postBitmap(bitmap)
    }
}
