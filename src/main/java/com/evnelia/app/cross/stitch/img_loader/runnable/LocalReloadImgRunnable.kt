/*
 * Shows an image for a Group from a local file, downloading it from Firebase Storage first when
 * the file at path is missing. The storage object name comes from a JSON config in the app's files
 * directory, held in a companion cache shared by all instances and keyed by group.uniqueId.
 * isPicture chooses between searching the group's numbered picture entries and taking its cover.
 * After a successful download into path, the file is decoded and posted like the local case. A
 * missing entry or a failed download ends the task without touching the view.
 */
package com.evnelia.app.cross.stitch.img_loader.runnable

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.model.Group
import com.ixtafen.img_loader.ImageLoader
import com.ixtafen.img_loader.runnable.BaseLoadImgRunnable
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.FileUtil
import com.ixtafen.util.HttpUtil

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * 加载firebase上图片的runnable
 */
class LocalReloadImgRunnable(private val group: Group, override val path: String, imgView: ImageView) :
    BaseLoadImgRunnable(imgView) {
    /**
     * Set only through the secondary constructor. When false, the config's cover entry is used as
     * the object name.
     */
    private var isPicture = false

    init {
        imgView.setTag(ImageLoader.TAG_KEY_URI, path)
    }


    constructor(group: Group, path: String, imgView: ImageView, isPicture: Boolean) : this(group, path, imgView) {
        this.isPicture = isPicture
    }

    override val priority: Priority get() {
        return Priority.RUN_NOW
    }

    override val isNetImg: Boolean get() {
        return false
    }

    override fun onBindBitmap(bitmap: Bitmap) {
        val bindView = bindView as ImageView
        bindView.scaleType = ImageView.ScaleType.CENTER_CROP
        bindView.visibility = View.VISIBLE
        bindView.setImageBitmap(bitmap)
    }


    override fun onStartLoad() {
        var bitmap: Bitmap? = null
        val needFile = File(path)
        if (needFile.exists()) {
            bitmap = ImageLoader.loadBitmap(path)
        } else {
            val cpObj = getFirebaseJson().optJSONObject(group.uniqueId.toString())
            if (cpObj == null) return
            var url: String? = null
            if (isPicture) {
                val isPng = path.endsWith(".png")
                // 以路径末尾6个字符匹配配置中的图片路径
                val substring = path.substring(path.length - 6)
                var i = 1
                // Scans entries "1" to "20" in order and ends the whole load at the first missing
                // number, so later entries are never reached. A .png path matches against the
                // entry's path field, and any other path against srcPath.
                while (i < 21) {
                    val cpPicObj = cpObj.optJSONObject(i.toString() + "")
                    if (cpPicObj == null)
                        return
                    val pth = if (isPng) cpPicObj.optString("path") else cpPicObj.optString("srcPath")
                    if (pth != null) {
                        if (pth.contains(substring)) {
                            url = pth
                            break
                        }
                    }
                    i++
                }
            } else {
                // org.json's getString throws JSONException when the cover key is absent, and that
                // exception propagates out of onStartLoad.
                url = cpObj.getString("cover")
                if (url == null) return
            }
            if (url == null) return
            // Slashes in the object name are encoded as %2F so the whole name forms one path
            // segment of the storage URL.
            val res = HttpUtil.getFile(
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/" + url.replace(
                    "/",
                    "%2F"
                ) + "?alt=media",
                needFile, null, 10000, null
            )
            if (!res) {
                return
            }
            bitmap = ImageLoader.loadBitmap(path)
        }
        if (bitmap != null) {
            postBitmap(bitmap)
        }
    }

    companion object {
        private var firebaseJson = JSONObject()

        @Throws(JSONException::class)
        private fun getFirebaseJson(): JSONObject {
            // Reads the file only while the cached object is empty. If the config file is absent,
            // the empty object is returned, every optJSONObject lookup yields null, and the caller
            // returns.
            if (firebaseJson.length() <= 0) {
                val file = File(
                    CrossStitchApp.getInstance().filesDir.absolutePath + File.separator + "config" + File.separator +
                        "cross_stitch_joy.json"
                )
                if (!file.exists()) {
                    return firebaseJson
                }
                firebaseJson = JSONObject(FileUtil.readText(file))
            }
            return firebaseJson
        }
    }
}
