/*
 * Copies an asset into a file and records the new file path on the pattern or, when there is no
 * pattern, on the group. It saves that change through the matching repository, then loads and
 * posts the bitmap from the copy. path only tags the view; the bitmap comes from the copied file.
 */
package app.image.load

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.evnelia.app.cross.stitch.util.FileHelper
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import repository.GroupRepository
import repository.PictureRepository
import com.evnelia.app.cross.stitch.model.Group
import com.evnelia.app.cross.stitch.model.Picture
import java.io.File

class SourceBitmapTask(
    private val assetName: String,
    private val pattern: Picture?,
    private val group: Group?,
    override val path: String,
    imgView: ImageView,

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
        val newPath = FileHelper.copyAssetToFile(
            bindView.context,
            assetName,
            "source_bitmap"
        )
        // If the copy produced no file, nothing is recorded or posted.
        if (!File(newPath).exists()) return

        // The pattern takes precedence: the group is updated only when pattern is null, and
        // nothing is updated when both are null.
        pattern?.apply {
            this.srcBitmap = newPath
            PictureRepository().update(pattern)
        } ?: run {
            group?.apply {
                this.cover = newPath
                GroupRepository().update(group)
            }
        }

        // The bitmap is not put into the cache here, and a null load posts nothing.
        ImageLoader.loadBitmap(newPath)?.let {
            postBitmap(it)
        }
    }

}
