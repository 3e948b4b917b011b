/*
 * Downloads a URL's image into a file named by the URL's hash under the cache folder native_ad,
 * then decodes that file and posts the bitmap to the bound ImageView through the base runnable.
 * The constructor fixes the path and styles the view, and onStartLoad does the fetch.
 */
package com.ixtafen.ad.top.on.custom

import android.graphics.Color
import android.widget.ImageView
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.HttpUtil
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class HttpImgRunnable(private val url: String, imageView: ImageView) : BaseLoadImgRunnable(imageView) {
    override val path: String

    private fun byte2HexString(bytes: ByteArray): String {
        val builder = StringBuilder()
        bytes.forEach {
            // Masking with 0xFF turns negative bytes into 0–255, so -1 becomes "ff"; a single
            // digit gets a leading 0, so every byte gives two hex characters.
            var hex = Integer.toHexString(it.toInt() and 0xFF)
            if (hex.length == 1) {
                builder.append(0)
            }
            builder.append(hex)
        }
        return builder.toString()
    }

    private fun hashKeyFromUrl(url: String): String {
        return try {
            byte2HexString(MessageDigest.getInstance("MD5").apply { update(url.toByteArray()) }.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // Without MD5, the URL's decimal hashCode becomes the file name.
            url.hashCode().toString()
        }
    }

    init {
        val cache = File(bindView.context.cacheDir, "native_ad")
        if (!cache.exists()) cache.mkdirs()
        path = File(cache, hashKeyFromUrl(url)).absolutePath
        imageView.setBackgroundColor(Color.WHITE)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    override val priority get() = Priority.HTTP_IMG_TASK

    override fun onStartLoad() {
        if (HttpUtil.getFile(url, File(path), bindView.context)) {
            ImageLoader.loadBitmap(path)?.let {
                postBitmap(it)
            }
        }
    }
}
