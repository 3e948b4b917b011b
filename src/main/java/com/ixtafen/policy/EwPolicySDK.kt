/*
 * Holds the policy component's global state in its companion. That state covers whether the user
 * accepted the privacy policy (kept in shared preferences), one pending callback and a queue of
 * actions released on acceptance, and a clock offset taken from a server's Date header.
 * Builder.initialize can start the time fetch on a background thread and register a health-tips
 * dialog for the first resumed activity, then it marks the component active. PolicyFlow either
 * reports acceptance at once or shows the privacy dialog through showDialog, which skips
 * duplicates by fragment tag. PolicyHtml builds a small terms page linked from manifest meta-data.
 */
package com.ixtafen.policy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.IntDef
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.dialog.fragment.DialogFragmentImp
import com.ixtafen.policy.interf.HealthTipsListener
import policy.PolicyCallback
import java.net.HttpURLConnection
import java.net.URL

/**
 * 隐私条款 / 服务条款组件：条款页面、同意状态、服务器时间。
 */
class EwPolicySDK private constructor() {

    /**
     * A source-only annotation: lint checks that values are 1 or 2, but nothing enforces this at
     * run time.
     */
    @IntDef(1, 2)
    @Retention(AnnotationRetention.SOURCE)
    annotation class PublishArea

    /**
     * 条款页面署名的发行账号。
     */
    enum class PolicyAccount(val publisher: String) {
        GP_CREATIVE_APPS("Creative Apps")
    }

    /**
     * The flag lives in the companion, so every instance reports the same value. It turns true
     * only after some Builder.initialize call.
     */
    fun isActive() = initialized

    /**
     * 条款页面：policyType 1 是隐私条款，2 是服务条款，链接取自 meta-data。
     */
    class PolicyHtml(private val context: Context) {
        /**
         * Any value other than 2 selects the privacy title and link, so 1 is a default, not a
         * checked range.
         */
        private var policyType = 1
        private var account = PolicyAccount.GP_CREATIVE_APPS

        fun setPolicyType(policyType: Int): PolicyHtml {
            this.policyType = policyType
            return this
        }

        fun setAccount(account: PolicyAccount): PolicyHtml {
            this.account = account
            return this
        }

        /**
         * The escaped URL is used both as the href and as the visible text. When the meta-data
         * entry is missing, both are empty.
         */
        fun buildHtml(): String {
            val title = context.getString(if (policyType == 2) R.string.ew_policy_terms_title else R.string.ew_policy_privacy_title)
            val url = TextUtils.htmlEncode(metaString(context, if (policyType == 2) "sdkX_terms_url" else "sdkX_policy_url"))
            return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
                "<title>$title</title></head><body><h3>$title</h3><p>${TextUtils.htmlEncode(account.publisher)}</p>" +
                "<p><a href=\"$url\">$url</a></p></body></html>"
        }
    }

    /**
     * 未同意时弹出隐私条款对话框，同意或退出后回调。
     */
    class PolicyFlow(private val activity: FragmentActivity) {
        /**
         * Copied from the global when the flow is built, so a later change to the global does not
         * reach an existing flow.
         */
        @PublishArea
        private var publishArea = EwPolicySDK.publishArea

        fun setPublishArea(@PublishArea publishArea: Int): PolicyFlow {
            this.publishArea = publishArea
            return this
        }

        /**
         * The callback is stored globally, not per flow. The latest call wins across all flows,
         * and it is released once by acceptPolicy or exitPolicy.
         */
        fun setCallback(callback: PolicyCallback?): PolicyFlow {
            policyCallback = callback
            return this
        }

        /**
         * If consent is already stored, onAccept runs at once and no dialog appears. Otherwise the
         * area becomes global and also goes into the dialog arguments, so a recreated dialog keeps
         * it.
         */
        fun startPolicyFlow() {
            if (isAcceptPolicy(activity)) {
                policyCallback?.onAccept()
                return
            }
            EwPolicySDK.publishArea = publishArea
            showDialog(activity, "PrivatePolicyDialog", Bundle().apply { putInt("PublishArea", publishArea) })
        }
    }

    class Builder(private val application: Application) {
        private var requestServerTime = false
        private var realAuth = false

        /**
         * Sets the global publish area right away, before initialize is called.
         */
        fun willRequestServerTime(@PublishArea publishArea: Int): Builder {
            EwPolicySDK.publishArea = publishArea
            requestServerTime = true
            return this
        }

        fun willUseRealAuthPlugin(): Builder {
            realAuth = true
            return this
        }

        /**
         * 实名认证时，每次启动弹出健康游戏忠告。
         */
        fun enableAutoShowHealthTipsDialog(listener: HealthTipsListener): Builder {
            healthTipsListener = listener
            return this
        }

        /**
         * Reads the flags and the health-tips listener once, so every builder call must come
         * before this one.
         */
        fun initialize() {
            val app = application
            if (requestServerTime) {
                // A plain thread keeps the blocking HEAD request off the caller's thread. The
                // request targets the privacy URL from meta-data.
                Thread { fetchServerTime(metaString(app, "sdkX_policy_url")) }.start()
            }
            // The hook is registered only when real auth was requested and a listener was given.
            if (realAuth && healthTipsListener != null) {
                app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivityResumed(activity: Activity) {
                        // 只在第一个界面弹一次
                        app.unregisterActivityLifecycleCallbacks(this)
                        // 应用自己的健康忠告列表在显示时不再弹出
                        if (activity is FragmentActivity && healthTipsListener?.isVisibleHealthTipListDialog() != true) {
                            showDialog(activity, "HealthTipsDialog", Bundle())
                        }
                    }
                    override fun onActivityPaused(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {}
                })
            }
            // Set without waiting for the time fetch, so isActive does not mean the server offset
            // is known yet.
            initialized = true
        }
    }

    companion object {
        private const val VERSION_NAME = "1.0.0"
        private const val PREFS = "ew_policy"
        private const val KEY_ACCEPTED = "accepted_policy"

        @PublishArea
        var publishArea = 2

        /**
         * At most one callback is pending. It is cleared before it is invoked, so onAccept or
         * onExit reaches it once.
         */
        internal var policyCallback: PolicyCallback? = null
        private var healthTipsListener: HealthTipsListener? = null
        private var initialized = false
        /**
         * Stays zero until a fetch succeeds, so curServerTime falls back to device time.
         */
        private var serverTimeOffset = 0L
        private var instance: EwPolicySDK? = null

        @JvmStatic
        fun getVersionName() = VERSION_NAME

        @JvmStatic
        fun get(context: Context): EwPolicySDK {
            // Created on the first call and returned on every later one.
            return instance ?: EwPolicySDK().also { instance = it }
        }

        @JvmStatic
        fun with(context: Context) = PolicyHtml(context)

        @JvmStatic
        fun policyFlow(activity: FragmentActivity) = PolicyFlow(activity)

        @JvmStatic
        fun isAcceptPolicy(context: Context): Boolean {
            // A key that was never stored reads as false, so a fresh install counts as not
            // accepted.
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false)
        }

        /**
         * 隐私条款对话框点了同意：记下同意，放行等待的回调。
         */
        @JvmStatic
        fun acceptPolicy(context: Context) {
            // apply writes to disk later, but the in-memory preferences already return true, so
            // the callbacks below see consent through isAcceptPolicy.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCEPTED, true).apply()
            // The callback is cleared before onAccept runs, so a re-entrant accept or exit cannot
            // reach it a second time.
            policyCallback?.also { policyCallback = null }?.onAccept()
            // The queue is copied and cleared before running. An action that calls doOnAccepted
            // then runs at once, because consent is already stored, instead of changing the list
            // being iterated.
            acceptedActions.toList().also { acceptedActions.clear() }.forEach { it() }
        }

        private val acceptedActions = mutableListOf<() -> Unit>()

        /**
         * 已同意时立即执行，否则在同意隐私条款后执行
         */
        @JvmStatic
        fun doOnAccepted(context: Context, action: () -> Unit) {
            // Queued actions live only in memory and are lost if the process ends before
            // acceptance.
            if (isAcceptPolicy(context)) action() else acceptedActions.add(action)
        }

        @JvmStatic
        fun exitPolicy() {
            // Drops the pending callback so a later acceptance no longer notifies it. Queued
            // actions stay queued.
            policyCallback?.also { policyCallback = null }?.onExit()
        }

        @JvmStatic
        fun showNoVideoTip(activity: Activity) {
            Toast.makeText(activity, R.string.ew_policy_no_video_tip, Toast.LENGTH_SHORT).show()
        }

        /**
         * 服务器时间（未取到时为本机时间）
         */
        @JvmStatic
        fun curServerTime() = System.currentTimeMillis() + serverTimeOffset

        /**
         * An alias for curServerTime. For example, an offset of -1500 turns a device time of 10000
         * into 8500.
         */
        @JvmStatic
        fun currentTimeMillis() = curServerTime()

        @JvmStatic
        fun showDialog(activity: FragmentActivity, tag: String, args: Bundle) {
            val manager = activity.supportFragmentManager
            if (manager.isDestroyed || manager.findFragmentByTag(tag) != null) return
            DialogFragmentImp().apply { arguments = args }.show(manager, tag)
        }

        private fun fetchServerTime(url: String) {
            // An empty URL, which metaString returns for a missing entry, skips the request.
            if (url.isEmpty()) return
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "HEAD"
                val start = System.currentTimeMillis()
                // Reading the Date header opens the connection implicitly. It gives 0 when the
                // header is absent.
                val date = conn.date
                conn.disconnect()
                if (date > 0) {
                    // Measured against the midpoint of the request. With start 1000, end 1400 and
                    // a header of 5000, the offset is 5000 - 1200 = 3800.
                    serverTimeOffset = date - (start + System.currentTimeMillis()) / 2
                }
            } catch (e: Exception) {
                // Any failure leaves the offset at its previous value.
                e.printStackTrace()
            }
        }

        /**
         * Gives an empty string when there is no meta-data bundle, no entry with that name, or the
         * package lookup fails. Callers test for empty, not null.
         */
        internal fun metaString(context: Context, name: String): String {
            return try {
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString(name) ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }
    }
}
