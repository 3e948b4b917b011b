/*
 * Builds a thumbnail of a picked photo, about size pixels per side at most, and shows it
 * center-cropped. Below API 29 it decodes the file at entity.url with a power-of-two sample size.
 * From API 29 it asks the ContentResolver for the MediaStore thumbnail of entity.id. Either result
 * is cached under entity.url and then posted.
 */
package app.image.load

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import android.widget.ImageView
import com.evnelia.app.cross.stitch.album.SelectPhotoEntity
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable

class SelectPhotoThumbTask(
    private val entity: SelectPhotoEntity,
    private val size: Int,
    imgView: ImageView
) : BaseLoadImgRunnable(imgView) {
    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, entity.url)
    }

    override val path: String
        get() = entity.url
    override val priority: Priority
        get() = Priority.LOCAL_IMG_TASK
    override val isNetImg: Boolean
        get() = false

    /**
     * Sets only the scale type and bitmap and leaves the view's visibility as it is.
     */
    override fun onBindBitmap(bitmap: Bitmap) {
        (bindView as ImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(bitmap)
        }
    }

    override fun onStartLoad() {
        val bitmap: Bitmap? = if (Build.VERSION.SDK_INT < 29) {
            val op = BitmapFactory.Options().apply {
                // With bounds-only decoding, decodeFile returns null and only fills outWidth and
                // outHeight.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(entity.url, op)
            var sampleSize = 1
            var areaSize = op.outWidth * op.outHeight
            val otherSize = size * size
            // Each doubling of the sample size halves both sides and quarters the pixel count. For
            // size 200 and a 1600x1200 photo, area 1,920,000 falls to 480,000, then 120,000, then
            // 30,000, which is at most 40,000. That gives sampleSize 8 and a 200x150 bitmap.
            while (areaSize > otherSize) {
                sampleSize *= 2
                areaSize /= 4
            }
            op.inJustDecodeBounds = false
            if (sampleSize > 1) {
                op.inSampleSize = sampleSize
            }
            BitmapFactory.decodeFile(entity.url, op)
        } else {
            val contentUri =
                ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    entity.id.toLong()
                )
            val contentResolver = bindView.context.contentResolver
            try {
                // loadThumbnail is only available from API 29, hence the version check. Any
                // exception it throws turns into a null bitmap, so nothing is posted.
                contentResolver.loadThumbnail(
                    contentUri,
                    Size(size, size),
                    null
                )
            } catch (e: Exception) {
                null
            }
        }
        if (bitmap != null) {
            ImageLoader.putCache(entity.url, bitmap)
            postBitmap(bitmap)
        }
    }
}
