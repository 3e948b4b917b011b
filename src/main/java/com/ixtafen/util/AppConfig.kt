/*
 * Reads the installed package's version code, name and id at start-up and compares the code with
 * the one stored in shared preferences to decide between a first open, an upgrade and an unchanged
 * launch. init must run before any lateinit field is read. It fills the fields, loads and updates
 * a per-version bit set, publishes values to StatePool, optionally persists through saveVersions,
 * and registers debugger entries. hasVersion answers from the bit set that init loaded.
 */
package com.ixtafen.util

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.SimpleItem
import com.ixtafen.debugger.util.DebugLogger
import com.ixtafen.glibrary.common.R
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.debugger.DebuggerDataManager

/**
 * 用于管理APP的信息
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
object AppConfig {

    /**
     * 当前versionCode
     */
    @JvmStatic
    var versionCode: Int = 0
        private set

    /**
     * 第一个版本
     */
    @JvmStatic
    var firstVersion: Int = 0

    /**
     * 之前版本
     */
    @JvmStatic
    var previousVersion: Int = 0
        /**
         * Equals versionCode on a first or unchanged launch and holds the stored old code after an
         * upgrade, which lets saveVersions tell whether to write.
         */
        private set

    /**
     * 当前版本名名称
     */
    @JvmStatic
    lateinit var versionName: String

    /**
     * 是否首次打开
     */
    @JvmStatic
    val isFirstOpen: Boolean
        get() = firstOpen

    private var firstOpen: Boolean = false

    /**
     * 是否为debug模式(可以用于不一样的测试)
     */
    @JvmStatic
    var isDebugEnabled: Boolean = true

    /**
     * 包名
     */
    @JvmStatic
    lateinit var APPLICATION_ID: String

    /**
     * 渠道(变体名)
     */
    @JvmStatic
    lateinit var channel: String

    /**
     * Bit set of seen version codes: code c lives in long c / 64 at bit c % 64 - 1.
     */
    private var versionBits = longArrayOf()

    init {
        // One zeroed long before init, so hasVersion answers false for every code until
        // loadVersionBits replaces the array.
        versionBits = LongArray(1)
    }

    /**
     * Relies on loadVersionBits having sized the array to cover versionCode / 64; apply here also
     * commits any zero entries that loadVersionBits queued on the same editor.
     */
    private fun saveVersionBits(editor: SharedPreferences.Editor) {
        val index = versionCode / 64
        val bit = versionCode % 64
        if (index < versionBits.size) {
            versionBits[index] = versionBits[index] or (1L shl (bit - 1))
            editor.putLong("version_codes$index", versionBits[index])
        }
        editor.apply()
    }

    /**
     * 保存当前版本
     */
    @JvmStatic
    fun saveVersions() {
        val editor = SpfHelper.getSpf()?.edit()
        if (editor == null) {
            return
        }
        if (firstOpen) {
            editor.putInt("firstVersion", firstVersion)
            editor.putInt("currentVersion", versionCode)
        } else {
            // The stored value already matches, so the write is skipped; previousVersion differs
            // from versionCode only after an upgrade.
            if (versionCode == previousVersion) {
                return
            }
            editor.putInt("currentVersion", versionCode)
        }
        editor.apply()
    }

    private fun loadVersionBits(preferences: SharedPreferences, editor: SharedPreferences.Editor) {
        // One long per 64 version codes. Example: versionCode 70 gives 70 / 64 + 1 = 2 longs.
        val i = versionCode / 64 + 1
        versionBits = LongArray(i)
        for (j in versionBits.indices) {
            if (preferences.contains("version_codes$j")) {
                versionBits[j] = preferences.getLong("version_codes$j", 0)
            } else {
                // Missing slots are queued as 0 on the caller's editor and reach storage only if
                // that editor is later applied.
                editor.putLong("version_codes$j", 0)
            }
        }
    }

    /**
     * 是否有某个版本
     */
    @JvmStatic
    fun hasVersion(version: Int): Boolean {
        // Example: version 70 gives long 1 and bit 6, so the mask is 1L shl 5 = 32.
        val i = version / 64
        val bit = version % 64
        if (i < versionBits.size) {
            return (versionBits[i] and (1L shl (bit - 1))) != 0L
        }
        return false
    }

    /**
     * 初始化应用信息
     */
    @JvmStatic
    fun init(context: Context, enableDebug: Boolean, channel: String, autoSave: Boolean,
             onFirstOpen: ((Int, String) -> Unit)?, onAppUpgrade: ((Int, Int) -> Unit)?) {
        isDebugEnabled = enableDebug
        AppConfig.channel = channel
        val pm = context.packageManager
        val applicationId = context.packageName
        val info = pm.getPackageInfo(applicationId, 0)
        val versionName = info.versionName
        val versionCode = info.versionCode
        APPLICATION_ID = applicationId
        AppConfig.versionCode = versionCode
        AppConfig.versionName = versionName
        val preferences = SpfHelper.getSpf()!!
        val currentVersion = preferences.getInt("currentVersion", -1)
        val editor = preferences.edit()
        // Must come before saveVersionBits so the array reaches versionCode's index.
        loadVersionBits(preferences, editor)
        // -1 is the default for a missing key, so it marks a first open.
        if (currentVersion == -1) {
            firstOpen = true
            previousVersion = versionCode
            firstVersion = versionCode
            saveVersionBits(editor)
            onFirstOpen?.invoke(versionCode, versionName)
        } else if (currentVersion != versionCode) {
            firstOpen = false
            previousVersion = currentVersion
            // Falls back to the stored current code when firstVersion was never written.
            firstVersion = preferences.getInt("firstVersion", currentVersion)
            saveVersionBits(editor)
            onAppUpgrade?.invoke(versionCode, currentVersion)
        } else {
            firstOpen = false
            previousVersion = versionCode
            firstVersion = preferences.getInt("firstVersion", currentVersion)
        }
        val valueRegistry = StatePool
        valueRegistry.set("firstVersionCode", firstVersion)
        valueRegistry.set("firstOpen", firstOpen)
        valueRegistry.set("channel", channel)
        if (enableDebug) {
            AppLog.setLogger(DebugLogger.TagLogger("ixtafenLog", "应用"))
        }
        // Without autoSave the new currentVersion is not written, so the next launch sees the same
        // first-open or upgrade state unless saveVersions is called.
        if (autoSave) {
            saveVersions()
        }

        // 版本信息
        DebuggerDataManager.get("appInfo")?.apply {
            add(SimpleItem("首装版本", firstVersion.toString()))
            // The switch updates isDebugEnabled at once and stores the choice in the debugger
            // pool; the lambda's result is the toggled value.
            add(BoolValueInfo("Debug开关", enableDebug) { context, enabled, _ ->
                isDebugEnabled = enabled
                DebuggerDataManager.POOL.set("app_debug", isDebugEnabled)
                Toast.makeText(context, "重启后${if (isDebugEnabled) "开启" else "关闭"} Debug",
                    Toast.LENGTH_SHORT).show()
                enabled
            })
            add(SimpleItem("变体", channel, false) {
                val layout = LayoutInflater.from(it).inflate(R.layout.debugger_edit_dialog, null)
                // The root of debugger_edit_dialog must be an EditText, or this cast throws.
                val edit = layout as EditText
                edit.setText(channel)
                // On confirm the edited text goes only to the debugger pool under app_channel;
                // channel itself is not changed here.
                AlertDialog.Builder(it)
                .setTitle("修改变体-重启后生效")
                .setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("修改") { _, _ ->
                    DebuggerDataManager.POOL.set("app_channel", edit.text.toString())
                }
                .show()
            })
        }
    }

}
