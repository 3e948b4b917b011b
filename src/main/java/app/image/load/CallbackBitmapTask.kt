package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import loader.ImageLoader
import image.ImageRunnable

class CallbackBitmapTask(
    imgView: ImageView,
    private val path: String,
    private val callback: (() -> Bitmap?)
) : ImageRunnable(imgView) {
    init {
        imgView.setTag(ImageLoader.tagKey, path)
    }

    override val key: String
        get() = path
    override val priority: Priority
        get() = Priority.LOCAL_IMG_TASK
    override val isDeferred: Boolean
        get() = false

    override fun showBitmap(bitmap: Bitmap) {
        (view as ImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            this.visibility = View.VISIBLE
            setImageBitmap(bitmap)
        }
    }

    override fun loadImage() {
        // A null from the callback ends the task, so nothing is cached or posted. The callback
        // runs wherever loadImage runs.
        val bitmap = callback.invoke() ?: return
        // The cache key is path, the same value as key and the view tag.
        ImageLoader.putCache(path, bitmap)
        postBitmap(bitmap)
    }
}
