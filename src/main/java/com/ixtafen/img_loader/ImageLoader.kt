/*
 * Keeps decoded bitmaps in BitmapLruCache under an MD5 hex key of their path and schedules load
 * tasks on thread pools. bindBitmap binds from memory when it can, otherwise it dedupes against
 * taskMap by path before dispatching a net or local task. handler gives tasks a way to post back
 * to the main thread.
 */
package com.ixtafen.img_loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.ixtafen.glibrary.common.R
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.ThreadPoolHelper
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap

object ImageLoader {
    @JvmStatic
    val handler: Handler = Handler(Looper.getMainLooper())
    @JvmStatic
    val TAG_KEY_URI = R.id.imageloader_uri
    @JvmStatic
    val taskMap = HashMap<String?, BaseLoadImgRunnable?>()

    /**
     * 添加图片到缓存
     */
    private fun addBitmapToMemoryCache(key: String, bitmap: Bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            BitmapLruCache.set(key, bitmap)
        }
    }

    @JvmStatic
    fun bindBitmap(task: BaseLoadImgRunnable, checkMemory: Boolean = true) {
        task.bindTag()
        // A cache hit binds synchronously and starts no task.
        if (checkMemory && checkMemCache(task)) return
        val tmp: BaseLoadImgRunnable? = taskMap[task.path]
        // The same path and the same view means that load is already queued, so nothing starts; a
        // different view cancels the older task, and the new one replaces it in the map.
        if (tmp != null){
            if (tmp.bindView != task.bindView){
                tmp.cancel = true
            } else {
                return
            }
        }
        if (task.isNetImg) {
            ThreadPoolHelper.executeNetTask(task, task.name, task.priority)
        } else {
            ThreadPoolHelper.executeTask(task, task.name, task.priority)
        }
        taskMap[task.path] = task
    }

    /**
     * 将字节数组转为十六进制字符串
     */
    private fun byte2HexString(bytes: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff"; single
            // digits get a leading zero, so 10 gives "0a" and the 16 digest bytes yield 32
            // characters.
            val temp: String = Integer.toHexString(b.toInt() and 0xFF)
            if (temp.length == 1) {
                stringBuilder.append(0)
            }
            stringBuilder.append(temp)
        }
        return stringBuilder.toString()
    }

    @JvmStatic
    fun checkMemCache(task: BaseLoadImgRunnable): Boolean {
        val bitmap: Bitmap = getCacheBitmap(task.path) ?: return false
        task.bindBitmap(bitmap)
        return true
    }

    /**
     * 通过cacheKey从内存中获取图片
     */
    private fun getBitmapFromMemCache(cacheKey: String): Bitmap? {
        return BitmapLruCache.getBitmap(cacheKey)
    }

    @JvmStatic
    fun getCacheBitmap(path: String?): Bitmap? {
        if (path == null) return null
        return getBitmapFromMemCache(hashKeyFromUrl(path))
    }

    /**
     * 生成cacheKey
     */
    private fun hashKeyFromUrl(url: String): String {
        var cacheKey: String
        try {
            val mDigest: MessageDigest = MessageDigest.getInstance("MD5")
            mDigest.update(url.toByteArray())
            cacheKey = byte2HexString(mDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // The fallback keeps keys consistent within a process, but in a different format from
            // MD5 keys.
            cacheKey = url.hashCode().toString()
        }
        return cacheKey
    }

    /**
     * 加载bitmap，为了保证界面流程，请只在子线程调用
     */
    @JvmStatic
    fun loadBitmap(url: String): Bitmap? {
        // The argument is decoded as a file path; only a successful decode is cached, and an
        // existing entry is kept, whereas putCache overwrites it.
        val bitmap: Bitmap? = BitmapFactory.decodeFile(url)
        if (bitmap != null) {
            addBitmapToMemoryCache(hashKeyFromUrl(url), bitmap)
        }
        return bitmap
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    fun putCache(path: String, bitmap: Bitmap) {
        BitmapLruCache.set(hashKeyFromUrl(path), bitmap)
    }

    @JvmStatic
    fun removeCache(path: String) {
        val key: String = hashKeyFromUrl(path)
        BitmapLruCache.remove(key)
    }
}
