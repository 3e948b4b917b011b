package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.evnelia.app.cross.stitch.util.FileHelper
import com.ixtafen.img_loader.thread.Priority
import loader.ImageLoader
import image.ImageRunnable

class FilePathBitmapTask(
    private val path: String,
    imgView: ImageView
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
        // A null from loadBitmap leaves the view unchanged. Only a successful load is cached under
        // path, matching key and the view tag.
        FileHelper.loadBitmap(path)?.let {
            ImageLoader.putCache(path, it)
            postBitmap(it)
        }
    }
}
