/*
 * Checks runtime permissions and requests them when missing. Each request is remembered in
 * SpfHelper under a tag, so the code can tell "never asked" from "denied with don't ask again".
 * Requests use code 609, which getPermissionResult matches when results arrive. The storage
 * helpers choose a permission by API level and skip the check where none is needed.
 */
package com.ixtafen.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixtafen.pool.expand.SpfHelper

object PermissionsUtil {

    /**
     * Pairs each permission with the SpfHelper key that records it was requested.
     */
    enum class PermissionEnum(
        val permission: String,
        val permissionTag: String
    ) {
        /** 写入外部存储权限 */
        WRITE_EXTERNAL_STORAGE(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "permission_write_storage"
        ),

        /** 读取外部存储权限 */
        READ_EXTERNAL_STORAGE(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            "permission_external_storage"
        ),

        /** 相机权限 */
        CAMERA(
            Manifest.permission.CAMERA,
            "permission_camera"
        ),

        /** 通知权限 */
        POST_NOTIFICATIONS(
            Manifest.permission.POST_NOTIFICATIONS,
            "permission_notification"
        ),

        /** 读取媒体权限 */
        READ_MEDIA_IMAGES(
            Manifest.permission.READ_MEDIA_IMAGES,
            "permission_read_media_images"
        )
    }

    @JvmStatic
    fun checkPermission(
        activity: Activity,
        permission: PermissionEnum
    ) = checkOrRequestPermission(activity, permission.permission, permission.permissionTag)

    /**
     * Returns 0 when granted, 1 when the request was sent, 2 when it was asked before
     * and the system will no longer show the dialog.
     */
    @JvmStatic
    fun checkOrRequestPermission(
        activity: Activity,
        permission: String,
        permissionTag: String?
    ): Int {
        // Without a tag, the permission string itself is the SpfHelper key.
        val permissionTag = permissionTag ?: permission
        var state = 0
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The rationale check returns false both before the first request and after a
            // permanent denial, and the stored flag tells the two apart. For example, the first
            // call requests and returns 1, and after a permanent denial the next call returns 2.
            if (SpfHelper.getBoolean(permissionTag) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                state = 2
            } else {
                SpfHelper.set(permissionTag, true)
                state = 1
                // The result comes back in the activity's onRequestPermissionsResult; pass it to
                // getPermissionResult.
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 609)
            }
        }
        return state
    }

    /**
     * isRead false checks READ_MEDIA_IMAGES from API 33 and READ_EXTERNAL_STORAGE below that.
     * isRead true returns 0 from API 29 and checks READ_EXTERNAL_STORAGE below that.
     */
    @JvmStatic
    fun checkStoragePermission(activity: Activity, isRead: Boolean): Int {
        if (!isRead) {
            if (Build.VERSION.SDK_INT >= 33) {
                return checkPermission(activity, PermissionEnum.READ_MEDIA_IMAGES)
            }
        } else if (Build.VERSION.SDK_INT >= 29) {
            return 0
        }
        return checkPermission(activity, PermissionEnum.READ_EXTERNAL_STORAGE)
    }

    @JvmStatic
    fun checkWriteStoragePermission(activity: Activity): Int {
        // Only API 28 and lower checks WRITE_EXTERNAL_STORAGE; newer levels report it as granted
        // (0).
        if (Build.VERSION.SDK_INT <= 28) {
            return checkPermission(activity, PermissionEnum.WRITE_EXTERNAL_STORAGE)
        }
        return 0
    }

    @JvmStatic
    fun openAppSettings(context: Context) {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    /** Returns 0 for a foreign request code, 1 when granted, 2 when denied. */
    @JvmStatic
    fun getPermissionResult(requestCode: Int, grantResults: IntArray): Int {
        return if (requestCode == 609) {
            // Only the first grant result is checked, which matches the single permission sent per
            // request.
            return if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                1
            } else 2
        } else 0
    }

}
