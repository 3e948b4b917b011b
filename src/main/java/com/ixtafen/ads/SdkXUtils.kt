package com.ixtafen.ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.util.Log
import com.ixtafen.util.SystemProperty
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/*
 * Helpers shared by the SdkX ads and SdkXComponentImpl: the "sdkX_" settings (the manifest's
 * meta-data, some replaced at run time), logs, preferences, the resumed activity, background work.
 */

private const val TAG = "SdkX"
private val configValues = ConcurrentHashMap<String, String>()
private val background: Executor by lazy { Executors.newSingleThreadExecutor() }
@Volatile
private var appOpenSkipped = false

/** The manifest's meta-data, read once: it does not change while the app runs. */
private val manifestMetaData by lazy {
    SdkXComponentImpl.app.packageManager
        .getApplicationInfo(SdkXComponentImpl.app.packageName, PackageManager.GET_META_DATA).metaData
}

/** The value set at run time, else the manifest's meta-data of that name, else "". */
internal fun getConfigValue(key: String): String = configValues[key]
    ?: manifestMetaData?.get(key)?.toString() ?: ""

internal fun setConfigValue(key: String, value: String) {
    configValues[key] = value
}

internal fun isValidConfig(value: String?) = !value.isNullOrBlank()

internal fun safeRun(block: () -> Unit) = safeRunOrElse({}, block)

internal fun safeRunOrElse(onError: (Throwable) -> Unit, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        logError("safeRun: $e")
        onError(e)
    }
}

internal fun isDebugBuild() =
    SdkXComponentImpl.app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

internal fun isTestDevice() = SystemProperty.getBoolProperty("debug.ixtafen.test")

/** Google's published test ad units all belong to this publisher. */
internal fun checkTestUnit(adUnitId: String) = adUnitId.startsWith("ca-app-pub-3940256099942544")

internal fun logDebug(msg: String) = Log.d(TAG, msg)
internal fun logInfo(msg: String) = Log.i(TAG, msg)
internal fun logWarning(msg: String) = Log.w(TAG, msg)
internal fun logError(msg: String) = Log.e(TAG, msg)

internal fun Context.sharedPrefs(): SharedPreferences = getSharedPreferences("sdkx", Context.MODE_PRIVATE)

internal fun getPolicyPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("sdkx_policy", Context.MODE_PRIVATE)

/** A random id made on first use and kept for the install. */
internal fun uniqueId(): String {
    val prefs = SdkXComponentImpl.app.sharedPrefs()
    return prefs.getString("sdkx_unique_id", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("sdkx_unique_id", it).apply() }
}

internal fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    return cm.activeNetworkInfo?.isConnected == true
}

internal fun backgroundExecutor(): Executor = background

internal fun runInBackground(block: () -> Unit) = background.execute(block)

/** One return to the foreground shows no app-open ad, e.g. after an activity of the app's own. */
internal fun isAppOpenSkipped() = appOpenSkipped

internal fun setAppOpenSkipped(skip: Boolean) {
    appOpenSkipped = skip
}

/** Holds the activity in front, for calls that come without one. */
internal object ResumedActivity : ActivityLifecycleAdapter() {
    private var ref: WeakReference<Activity>? = null

    override fun onActivityResumed(activity: Activity) {
        ref = WeakReference(activity)
    }

    fun get(): Activity? = ref?.get()
}

internal fun currentActivity(): Activity =
    ResumedActivity.get() ?: throw IllegalStateException("no activity resumed yet")
