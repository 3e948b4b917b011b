package com.ixtafen.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.ixtafen.glibrary.common.R
import java.util.Locale
import kotlin.jvm.JvmStatic

object IntentUtil {

    /**
     * 检测pck是否存在
     */
    @JvmStatic
    fun checkInstalled(context: Context, packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is not installed, and that
        // exception is the only signal used for false.
        try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    @JvmStatic
    fun createToGooglePlayIntent(context: Context, packageName: String): Intent {
        // The referrer is percent-encoded so it stays one query parameter: for a caller
        // com.example.app it decodes to utm_source=com.example.app.
        val utf8InnerMarketDir = "&referrer=utm_source%3D" + context.packageName
        var usingGpStore = false
        var googlePlayPackage = "com.android.vending"
        val uri = Uri.parse("market://details?id=$packageName")
        val it = Intent(Intent.ACTION_VIEW, uri)
        val apps = context.packageManager.queryIntentActivities(it, 0)
        if (apps != null) {
            for (ri in apps) {
                if (ri.activityInfo == null || ri.activityInfo.packageName == null) {
                    continue
                }

                if (ri.activityInfo.packageName.startsWith("com.android")) {
                    it.setPackage(ri.activityInfo.packageName)
                    googlePlayPackage = ri.activityInfo.packageName
                    usingGpStore = true
                    break
                }
            }
        }
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + utf8InnerMarketDir))
        if (usingGpStore) {
            //An explicit intent failed to open a Google Play store link
            intent.setPackage(googlePlayPackage)
            val apps2 = context.packageManager.queryIntentActivities(intent, 0)
            if (apps2 == null || apps2.isEmpty()) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + utf8InnerMarketDir))
            }
        }
        return intent
    }

    @JvmStatic
    fun createToGooglePlayIntent(context: Context, packageName: String, imageUrl: String): Intent {
        val utf8MarketDir = context.packageName
        val url = imageUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // %3D and %26 encode "=" and "&", so the decoded referrer reads
        // utm_source=<caller>&utm_content=a.png.
        val utf8InnerMarketDir = "&referrer=utm_source%3D$utf8MarketDir%26utm_content%3D" + url[url.size - 1]
        var usingGpStore = false
        var googlePlayPackage = "com.android.vending"
        val uri = Uri.parse("market://details?id=$packageName")
        val it = Intent(Intent.ACTION_VIEW, uri)
        val apps = context.packageManager.queryIntentActivities(it, 0)
        if (apps != null) {
            for (ri in apps) {
                if (ri.activityInfo == null || ri.activityInfo.packageName == null) {
                    continue
                }

                if (ri.activityInfo.packageName.startsWith("com.android")) {
                    it.setPackage(ri.activityInfo.packageName)
                    googlePlayPackage = ri.activityInfo.packageName
                    usingGpStore = true
                    break
                }
            }
        }
        // Same pinning rule as the other variant: the store package is kept only when it resolves
        // this https link.
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + utf8InnerMarketDir))
        if (usingGpStore) {
            //An explicit intent failed to open a Google Play store link
            intent.setPackage(googlePlayPackage)
            val apps2 = context.packageManager.queryIntentActivities(intent, 0)
            if (apps2 == null || apps2.isEmpty()) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + utf8InnerMarketDir))
            }
        }
        return intent
    }

    @JvmStatic
    fun isExit(context: Context, pk_name: String): Intent? {
        val packageManager = context.packageManager
        // Returns null when the package is not installed or has no launchable activity, so a null
        // result also serves as a not-installed check.
        return packageManager.getLaunchIntentForPackage(pk_name)
    }

    @JvmStatic
    fun feedback(context: Context, email: Int, appName: Int, versionName: String) {
        // email and appName are string resource ids; they are resolved here, and the call
        // delegates with no extra message.
        feedback(context, context.getString(email), context.getString(appName), versionName)
    }

    @JvmStatic
    fun feedback(context: Context, email: String, appName: String, versionName: String, msg: String? = null) {
        val intentSend = Intent(Intent.ACTION_SENDTO)
        // 设置邮件格式
        intentSend.data = Uri.parse("mailto:$email")
        val infoResIntentAll = context.packageManager.queryIntentActivities(intentSend, 0)
        // The email is built only when some app handles mailto:. Otherwise a short "No mailbox"
        // toast is shown and nothing is started.
        if (infoResIntentAll.isNotEmpty()) {
            val formatFeedbackInfo = R.string.format_feedback_info
            // The format resource receives five arguments in this order: app name, version, device
            // model, SDK level and country-language, for example US-en.
            val feedbackTitle = context.getString(formatFeedbackInfo,
                    appName, versionName,
                    Build.MODEL, Build.VERSION.SDK_INT,
                    Locale.getDefault().country + "-" + Locale.getDefault().language)
            intentSend.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            if (msg != null) {
                intentSend.putExtra(Intent.EXTRA_SUBJECT, feedbackTitle + msg)
                // The subject travels both as EXTRA_SUBJECT and as a Uri.encode-d subject
                // parameter on the mailto URI. msg is appended right after the title with no
                // separator.
                intentSend.data = Uri.parse("mailto:$email?subject=${Uri.encode(feedbackTitle + msg)}")
            } else {
                intentSend.putExtra(Intent.EXTRA_SUBJECT, feedbackTitle)
                intentSend.data = Uri.parse("mailto:$email?subject=${Uri.encode(feedbackTitle)}")
            }
            context.startActivity(intentSend)
        } else {
            val tips = "No mailbox "
            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun gotoMarket(context: Context, pkgName: String) {
        val uri = Uri.parse("market://details?id=$pkgName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.android.vending")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 如果没有这个市场，那么就用不指定应用的market链接
            val intent1 = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName"))
            intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                context.startActivity(intent1)
            } catch (e2: ActivityNotFoundException) {
                // 如果还是没有找到，那么就用浏览器打开。
                val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkgName"))
                intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent2)
            }

        }
    }


}
