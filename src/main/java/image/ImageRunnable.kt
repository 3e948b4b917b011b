/*
 * Base class for image-load jobs bound to a View. The view's tag under TAG_KEY_URI records which
 * key the view currently wants, and both loading and display are skipped once that tag no longer
 * matches. Subclasses supply the key, the loading and the display, and results are posted through
 * ImageLoader.handler.
 */
package image

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.ImageLoader
import java.util.concurrent.atomic.AtomicInteger

abstract class ImageRunnable(val view: View) : Runnable {

    companion object {
        private val idCounter = AtomicInteger(1)
    }

    abstract fun getKey(): String
    abstract fun loadImage()
    abstract fun showBitmap(bitmap: Bitmap)
    abstract fun getPriority(): Priority
    abstract fun isDeferred(): Boolean

    @Volatile
    private var cancelled = false

    fun applyBitmap(bitmap: Bitmap) {
        // The tag is checked again at delivery time, because the view may have been rebound while
        // the bitmap was posted.
        if (isTagMatching()) {
            showBitmap(bitmap)
        }
    }

    fun updateTag() {
        val key = getKey()
        // Only a changed key clears the old image, so rebinding the same key keeps what is
        // currently shown.
        if (view.getTag(ImageLoader.TAG_KEY_URI) != key) {
            clearImage()
            view.setTag(ImageLoader.TAG_KEY_URI, key)
        }
    }

    open fun isTagMatching(): Boolean {
        return view.getTag(ImageLoader.TAG_KEY_URI) == getKey()
    }

    open fun getName(): String {
        // Each call draws a new number, so two calls on the same job return different names.
        return "ImgRunnable" + idCounter.getAndIncrement()
    }

    open fun clearImage() {
        (view as? ImageView)?.setImageDrawable(null)
    }

    protected fun postBitmap(bitmap: Bitmap) {
        ImageLoader.handler.post {
            applyBitmap(bitmap)
        }
    }

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    override fun run() {
        if (!cancelled && isTagMatching()) {
            loadImage()
        }
        // The key is removed from taskMap even when the job was cancelled or the load was skipped.
        ImageLoader.taskMap.remove(getKey())
    }
}
