/*
 * Records which app version codes have run and whether this launch is a first install, an upgrade
 * or a repeat, using SpfHelper's shared preferences. initialize must run first: it reads the
 * package version, loads per-64-code bitmask entries into versionCodes, compares the stored
 * "currentVersion" with the installed code to set firstOpen, upgradeFromVersion and firstVersion,
 * fires the matching callback and publishes results to StatePool. applyVersionInfo then saves the
 * current code, immediately or later when autoApply is false. It also adds debugger panel entries
 * for first version, the debug switch and the flavor.
 */
package com.ixtafen.util

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.glibrary.common.R
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.expand.SpfHelper

object VersionInfo {

    @JvmStatic
    lateinit var APPLICATION_ID: String
    @JvmStatic
    var VERSION_CODE: Int = 0
    @JvmStatic
    lateinit var VERSION_NAME: String
    @JvmStatic
    lateinit var FLAVOR: String
    @JvmStatic
    var firstVersion: Int = 0

    @JvmStatic
    var upgradeFromVersion: Int = 0

    @JvmStatic
    var firstOpen: Boolean = false

    @JvmStatic
    var DEBUG: Boolean = true

    // One bit per version code that has been run, 64 version codes per entry
    var versionCodes = longArrayOf(0)

    @JvmStatic
    fun isUsedVersion(versionCode: Int): Boolean {
        // Entry index and bit position: for code 130, i = 2 and l = 2, and since shl binds looser
        // than minus the tested mask is 1L shl 1.
        val i = versionCode / 64
        val l = versionCode % 64
        // Codes beyond the loaded entries count as never used.
        if (i < versionCodes.size) {
            return (versionCodes[i] and (1L shl l - 1)) != 0L
        }
        return false
    }

    private fun addRecordCurVersion(editor: SharedPreferences.Editor) {
        // Same mapping as isUsedVersion; the bounds check passes only after getRecordVersions has
        // sized versionCodes to cover VERSION_CODE, as initialize does before calling this.
        val i = VERSION_CODE / 64
        val l = VERSION_CODE % 64
        if (i < versionCodes.size) {
            versionCodes[i] = versionCodes[i] or (1L shl l - 1)
            editor.putLong("version_codes$i", versionCodes[i])
        }
        // Applying commits everything staged on this editor, including placeholder entries from
        // getRecordVersions.
        editor.apply()
    }

    @JvmStatic
    fun applyVersionInfo() {
        // Does nothing if SpfHelper has no preferences yet.
        val editor = SpfHelper.getSpf()?.edit() ?: return
        if (firstOpen) {
            editor.putInt("firstVersion", firstVersion)
            editor.putInt("currentVersion", VERSION_CODE)
        } else {
            // Without an upgrade, upgradeFromVersion equals VERSION_CODE and nothing is written;
            // after an upgrade it holds the older stored code, so the new one is saved.
            if (VERSION_CODE == upgradeFromVersion) {
                return
            }
            editor.putInt("currentVersion", VERSION_CODE)
        }
        editor.apply()
    }

    private fun getRecordVersions(spf: SharedPreferences, editor: SharedPreferences.Editor) {
        // Enough entries to hold VERSION_CODE's bit: code 130 gives 3 entries, indices 0 to 2.
        val maxLength = VERSION_CODE / 64 + 1
        versionCodes = LongArray(maxLength)
        for (i in 0 until maxLength) {
            if (spf.contains("version_codes$i")) {
                versionCodes[i] = spf.getLong("version_codes$i", 0)
            } else {
                // Missing entries stay 0 in memory and are staged as 0 on the caller's editor;
                // they persist only if that editor is later applied.
                editor.putLong("version_codes$i", 0)
            }
        }
    }

    @JvmStatic
    fun initialize(context: Context,
                   debug: Boolean,
                   flavor: String,
                   autoApply: Boolean = true,
                   firstOpenCall: ((versionCode: Int, versionName: String) -> Unit)? = null,
                   upgradeCall: ((versionCode: Int, oldVersion: Int) -> Unit)? = null) {
        DEBUG = debug
        FLAVOR = flavor
        val applicationId = context.packageName
        val info = context.packageManager.getPackageInfo(applicationId, 0)
        val versionName = info.versionName
        val versionCode = info.versionCode

        this.APPLICATION_ID = applicationId
        this.VERSION_CODE = versionCode
        this.VERSION_NAME = versionName

        // Precondition: SpfHelper must already have preferences, otherwise the !! throws.
        val spf = SpfHelper.getSpf()!!
        // -1 means no version was ever saved, which is treated as a first install.
        val currentVersion = spf.getInt("currentVersion", -1)
        val editor = spf.edit()
        getRecordVersions(spf, editor)
        if (currentVersion == -1) {
            firstOpen = true
            upgradeFromVersion = versionCode
            firstVersion = versionCode
            addRecordCurVersion(editor)
            firstOpenCall?.invoke(versionCode, versionName)
        } else if (currentVersion != versionCode) {
            firstOpen = false
            upgradeFromVersion = currentVersion
            firstVersion = spf.getInt("firstVersion", currentVersion)
            addRecordCurVersion(editor)
            upgradeCall?.invoke(versionCode, currentVersion)
        } else {
            firstOpen = false
            upgradeFromVersion = versionCode
            firstVersion = spf.getInt("firstVersion", currentVersion)
        }

        StatePool.set("firstVersionCode", firstVersion)
        StatePool.set("firstOpen", firstOpen)
        StatePool.set("channel", flavor)

        if (debug) {
            LogUtil.I = LogHelper.Log("ixtafenLog", "应用")
        }
        // The next initialize compares against the stored "currentVersion", so until
        // applyVersionInfo runs the same first open or upgrade is detected again.
        if (autoApply) {
            applyVersionInfo()
        }
        // Debugger entries are added only when an "appInfo" group exists.
        DebuggerDataManager["appInfo"]?.apply {
            add(SimpleInfo("首装版本", firstVersion.toString()))
            add(BoolValueInfo("Debug开关", debug, onValueChange = DebugToggle))

            class FlavorDialog(private val flavor: String) : (Context) -> Unit {

                override fun invoke(c: Context) {
                    // The layout's root view must be an EditText or the cast throws.
                    val view = LayoutInflater.from(c).inflate(R.layout.debugger_edit_dialog, null) as EditText
                    view.setText(flavor)

                    AlertDialog.Builder(c)
                            .setTitle("修改变体-重启后生效")
                            .setView(view)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("修改") { di, _ ->
                                DebuggerDataManager.POOL["app_channel"] = view.text.toString()
                            }
                            .show()
                }
            }
            add(SimpleInfo("变体", flavor, false, onClick = FlavorDialog(flavor)))
        }
    }
}
