/*
 * Records which library version code the app has run with, in "ew_analytics_event" preferences.
 * initialize must run first: it sets the code to 63, loads bit blocks of seen versions and
 * classifies the run as first run, changed version or same version. saveVersionState then writes
 * the first and current codes on a first run, or only the current code when it differs from the
 * stored one. Both calls share the object's fields.
 */
package app.handler

import android.content.Context
import android.content.SharedPreferences

object LibVersionTracker {
    private var firstVersion = 0
    private var lastVersion = 0
    lateinit var libVersionName: String

    private var isFirstRun = false
    private var versionBits = longArrayOf(0)
    private var libVersion = 0

    private fun saveVersionBits(editor: SharedPreferences.Editor) {
        // For code 63 this gives block 0 and bitIndex 63, and the shift by bitIndex - 1 sets bit
        // 62 of block 0.
        val blockIndex = libVersion / 64
        val bitIndex = libVersion % 64
        if (blockIndex < versionBits.size) {
            versionBits[blockIndex] = versionBits[blockIndex] or (1L shl (bitIndex - 1))
            editor.putLong("lib_version_codes$blockIndex", versionBits[blockIndex])
        }
        // apply() also persists any zero block keys that loadVersionBits queued on the same
        // editor.
        editor.apply()
    }

    private fun loadVersionBits(preferences: SharedPreferences, editor: SharedPreferences.Editor) {
        // Rounds up to whole 64-bit blocks: code 63 needs (63 + 63) / 64 = 1 block.
        val blocks = (libVersion + 63) / 64
        versionBits = LongArray(blocks)
        for (i in 0 until blocks) {
            if (preferences.contains("lib_version_codes$i")) {
                versionBits[i] = preferences.getLong("lib_version_codes$i", 0L)
            } else {
                // A missing block is queued as 0 and is saved only if saveVersionBits later
                // applies this editor.
                editor.putLong("lib_version_codes$i", 0L)
            }
        }
    }

    fun saveVersionState(context: Context) {
        val editor = context.getSharedPreferences("ew_analytics_event", Context.MODE_PRIVATE).edit()
        if (isFirstRun) {
            editor.putInt("libFirstVersion", firstVersion)
            editor.putInt("libCurrentVersion", libVersion)
        } else {
            // On a later run with an unchanged code, nothing is written.
            if (libVersion == lastVersion) {
                return
            }
            editor.putInt("libCurrentVersion", libVersion)
        }
        editor.apply()
    }

    fun initialize(context: Context) {
        libVersion = 63
        libVersionName = "2.1.7"

        val sharedPreferences = context.getSharedPreferences("ew_analytics_event", Context.MODE_PRIVATE)
        val currentVersion = sharedPreferences.getInt("libCurrentVersion", -1)
        val editor = sharedPreferences.edit()
        loadVersionBits(sharedPreferences, editor)

        // -1 means no version was ever stored, so this is a first run.
        if (currentVersion == -1) {
            isFirstRun = true
            firstVersion = 63
            lastVersion = 63
            saveVersionBits(editor)
            return
        }

        // The stored code differs, so it becomes lastVersion, which makes saveVersionState write
        // 63. The recorded first version is kept, and the bit for 63 is set.
        if (currentVersion != 63) {
            isFirstRun = false
            lastVersion = currentVersion
            firstVersion = sharedPreferences.getInt("libFirstVersion", currentVersion)
            saveVersionBits(editor)
            return
        }

        // On the same version, no bit is set and the editor is never applied.
        isFirstRun = false
        lastVersion = 63
        firstVersion = sharedPreferences.getInt("libFirstVersion", currentVersion)
    }
}
