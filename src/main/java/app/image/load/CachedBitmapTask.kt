package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import loader.ImageLoader
import image.ImageRunnable

class CachedBitmapTask(
    private val path: String,
    imgView: ImageView
) : ImageRunnable(imgView) {
    init {
        imgView.setTag(ImageLoader.tagKey, path)
    }

    override val key: String
        get() = path
    /**
     * Runs at RUN_NOW rather than LOCAL_IMG_TASK.
     */
    override val priority: Priority
        get() = Priority.RUN_NOW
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
        // Decodes through ImageLoader but does not call putCache. A null result posts nothing.
        ImageLoader.decodeFile(path)?.let {
            postBitmap(it)
        }
    }

}
