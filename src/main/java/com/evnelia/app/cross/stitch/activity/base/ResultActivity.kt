/*
 * Passes flagged values between activities through intent extras and activity results. Values to
 * send are staged in receiveCache by putSendCache, addSendCache and addSendCode. putTransmitExtras
 * then writes them onto a launch intent or result intent. Incoming extras from onCreate,
 * onNewIntent or onActivityResult go through receiveExtras into sendCache, which subclasses read
 * with hasSendCode and getSendLong. Keys and bits sent with keep set are copied back into the
 * receiver's receiveCache, so they travel onward to the next launch or result.
 */
package com.evnelia.app.cross.stitch.activity.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.creative.cross.stitch.relaxing.game.R

abstract class ResultActivity : AppCompatActivity() {
    private companion object {
        /**
         * Shared by every instance; onActivityResult handles any request code listed here the same
         * way as 10086 and removes it.
         */
        private val activityRequestCodes = ArrayList<Int>()
    }

    // Launches are ignored until this time passes, to debounce repeated taps.
    private var lastStartTime = 0L
    /**
     * Code bits marked keep; they are sent under "transmitCode" and OR-ed into the receiver's own
     * transmitCode.
     */
    private var transmitCode = 0
    /**
     * Holds what this activity received; it is cleared before each returned result, and before
     * each new intent that has extras.
     */
    private val sendCache = ExtraState()
    /**
     * Holds what this activity will send; a nonzero code means there is something to send, and
     * finish uses that code as the result code.
     */
    private val receiveCache = ExtraState()
    private val transmitKeys = HashSet<String>()

    class ExtraState {
        private var code = 0
        private val data = Bundle()

        fun hasCode(flag: Int): Boolean {
            // Every bit of flag must be set, so with code 3, flag 2 gives true and flag 6 gives
            // false; flag 0 is always true.
            return (code and flag) == flag
        }

        fun getCode(): Int {
            return code
        }

        fun addCode(flag: Int) {
            code = code or flag
        }

        fun putValue(
            key: String,
            b: Boolean?,
            i: Int?,
            l: Long?,
            f: Float?,
            s: String?
        ) {
            // Only the first non-null argument is stored; if all are null, nothing is stored but
            // bit 2 is still set.
            when {
                b != null -> data.putBoolean(key, b)
                i != null -> data.putInt(key, i)
                l != null -> data.putLong(key, l)
                f != null -> data.putFloat(key, f)
                s != null -> data.putString(key, s)
            }
            // Bit 2 marks stored data and makes the code nonzero, which is what putTransmitExtras
            // and finish check before sending.
            addCode(2)
        }

        fun appendValue(
            key: String,
            b: Boolean?,
            i: Int?,
            l: Long?,
            f: Float?,
            s: String?
        ) {
            // Treats each key as a set: appending 5 to [3, 5] leaves it unchanged, while appending
            // 7 gives [3, 5, 7].
            when {
                b != null -> {
                    val value = data.getBooleanArray(key) ?: BooleanArray(0)
                    if (!value.contains(b)) {
                        val newValue = BooleanArray(value.size + 1)
                        System.arraycopy(value, 0, newValue, 0, value.size)
                        newValue[value.size] = b
                        data.putBooleanArray(key, newValue)
                    }
                }

                i != null -> {
                    val value = data.getIntArray(key) ?: IntArray(0)
                    if (!value.contains(i)) {
                        val newValue = IntArray(value.size + 1)
                        System.arraycopy(value, 0, newValue, 0, value.size)
                        newValue[value.size] = i
                        data.putIntArray(key, newValue)
                    }
                }

                l != null -> {
                    val value = data.getLongArray(key) ?: LongArray(0)
                    if (!value.contains(l)) {
                        val newValue = LongArray(value.size + 1)
                        System.arraycopy(value, 0, newValue, 0, value.size)
                        newValue[value.size] = l
                        data.putLongArray(key, newValue)
                    }
                }

                f != null -> {
                    val value = data.getFloatArray(key) ?: FloatArray(0)
                    if (!value.any { it == f }) {
                        val newValue = FloatArray(value.size + 1)
                        System.arraycopy(value, 0, newValue, 0, value.size)
                        newValue[value.size] = f
                        data.putFloatArray(key, newValue)
                    }
                }

                s != null -> {
                    val value = data.getStringArrayList(key) ?: arrayListOf()
                    if (!value.contains(s)) {
                        value.add(s)
                        data.putStringArrayList(key, value)
                    }
                }
            }
            addCode(2)
        }

        fun removeValue(key: String) {
            // The code is left unchanged, so bit 2 stays set even after the last key is removed.
            data.remove(key)
        }

        fun clear() {
            code = 0
            data.clear()
        }

        fun putTo(intent: Intent) {
            intent.putExtras(data)
        }

        fun mergeBundle(bundle: Bundle?) {
            // An empty or null bundle does not set bit 2, so it cannot by itself make the cache
            // count as sendable.
            if (bundle == null || bundle.isEmpty) return
            data.putAll(bundle)
            addCode(2)
        }

        fun getLong(key: String): Long? {
            // The containsKey check lets a missing key return null instead of Bundle's default 0.
            return if (data.containsKey(key)) data.getLong(key) else null
        }

        fun getLongArray(key: String): LongArray {
            return data.getLongArray(key) ?: longArrayOf()
        }
    }


    private fun putTransmitExtras(intent: Intent) {
        if (receiveCache.getCode() != 0) {
            // The intent's existing extras are merged into the cache first, so on a shared key the
            // intent's value wins and stays in the cache.
            receiveCache.mergeBundle(intent.extras)
            receiveCache.putTo(intent)
            intent.putExtra("sendCode", receiveCache.getCode())
        }
        if (transmitCode != 0) {
            intent.putExtra("transmitCode", transmitCode)
        }
        if (transmitKeys.isNotEmpty()) {
            intent.putExtra("transmitKeys", transmitKeys.toTypedArray())
        }
    }

    private fun receiveExtras(extras: Bundle) {
        // Works on a copy so the key removals below do not change the caller's bundle.
        val bundle = Bundle(extras)
        if (bundle.containsKey("sendCode")) {
            sendCache.addCode(bundle.getInt("sendCode", 0))
            bundle.remove("sendCode")
        }
        if (bundle.containsKey("transmitCode")) {
            transmitCode = transmitCode or bundle.getInt("transmitCode", 0)
            // Kept bits are also set in sendCache so the receiver can see them through
            // hasSendCode.
            sendCache.addCode(transmitCode)
            bundle.remove("transmitCode")
        }
        if (bundle.containsKey("transmitKeys")) {
            bundle.getStringArray("transmitKeys")?.let { transmitKeys.addAll(it) }
            bundle.remove("transmitKeys")
        }
        // sendCache gets every remaining key; only the keys in transmitKeys continue on to
        // receiveCache.
        sendCache.mergeBundle(bundle)
        // Iterates over a copy of the key set because keys are removed from the bundle inside the
        // loop.
        val keys = HashSet(bundle.keySet())
        keys.forEach {
            if (!transmitKeys.contains(it)) {
                bundle.remove(it)
            }
        }
        if (!bundle.isEmpty) {
            receiveCache.mergeBundle(bundle)
        }
    }

    fun finishDirectly() {
        // Skips the finish override, so no result is set and no exit transition is applied.
        super.finish()
    }

    protected open fun onExtrasReceived() {}

    fun hasSendCode(flag: Int): Boolean {
        return sendCache.hasCode(flag)
    }

    fun getSendLong(key: String): Long? {
        return sendCache.getLong(key)
    }

    fun getSendLongArray(key: String): LongArray {
        return sendCache.getLongArray(key)
    }

    /**
     * Acts on the outgoing cache and the keep set; values already received in sendCache are
     * untouched.
     */
    protected fun removeSendCache(key: String) {
        receiveCache.removeValue(key)
        transmitKeys.remove(key)
    }

    protected fun startActivityForResult(intent: Intent, animation: Boolean) {
        val time = System.currentTimeMillis()
        // Debounce: a launch at t=5000 sets the limit to 6000, so a call at 5500 returns silently;
        // onActivityResult and onNewIntent reset it to 0.
        if (lastStartTime > time) return
        lastStartTime = time + 1_000
        putTransmitExtras(intent)
        // Clears staged state after it is written, so the same values are not sent again on the
        // next launch.
        reset()
        // onActivityResult matches this fixed request code.
        super.startActivityForResult(intent, 10086)
        if (animation) {
            overridePendingTransition(
                R.anim.activity_bottom_in,
                R.anim.activity_bottom_in_bg
            )
        } else {
            overridePendingTransition(
                0,
                R.anim.activity_bottom_out
            )
        }
    }

    fun launchActivity(clazz: Class<*>, animation: Boolean = true) {
        startActivityForResult(Intent(this, clazz), animation)
    }

    fun startActivity(intent: Intent, animation: Boolean) {
        val time = System.currentTimeMillis()
        if (lastStartTime > time) return
        lastStartTime = time + 1_000
        putTransmitExtras(intent)
        reset()
        super.startActivity(intent)
        if (animation) {
            overridePendingTransition(
                R.anim.activity_bottom_in,
                R.anim.activity_bottom_in_bg
            )
        } else {
            overridePendingTransition(
                0,
                R.anim.activity_bottom_out
            )
        }
    }

    fun launchSingleActivity(clazz: Class<*>, animation: Boolean = true) {
        startActivity(Intent(this, clazz), animation)
    }

    override fun finish() {
        // A result is set only when something is staged; for example, a single putSendCache gives
        // result code 2.
        if (receiveCache.getCode() != 0) {
            val intent = Intent()
            putTransmitExtras(intent)
            setResult(receiveCache.getCode(), intent)
        }
        super.finish()
        overridePendingTransition(
            0,
            R.anim.activity_bottom_out
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A returned result lifts the debounce immediately.
        lastStartTime = 0
        if (activityRequestCodes.contains(requestCode) || requestCode == 10086) {
            sendCache.clear()
            activityRequestCodes.remove(requestCode)
            // Extras are read only for custom codes, because finish passes the cache's bit code
            // rather than RESULT_OK or RESULT_CANCELED.
            if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                data?.extras?.let { receiveExtras(it) }
            }
            // Runs even when no extras were read, so subclasses can refresh after any return.
            onExtrasReceived()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (receiveCache.getCode() != 0) {
            val intent = Intent()
            putTransmitExtras(intent)
            setResult(receiveCache.getCode(), intent)
        }
        super.onBackPressed()
        overridePendingTransition(
            0,
            R.anim.activity_bottom_out
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are parsed before super.onCreate, so sendCache is filled before the base onCreate
        // returns.
        intent?.extras?.let {
            receiveExtras(it)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lastStartTime = 0
        intent?.extras?.let {
            // sendCache is cleared only when the new intent has extras; otherwise earlier values
            // stay.
            sendCache.clear()
            receiveExtras(it)
        }
        onExtrasReceived()
    }

    fun putSendCache(
        key: String,
        keep: Boolean,
        b: Boolean? = null,
        i: Int? = null,
        l: Long? = null,
        f: Float? = null,
        s: String? = null
    ) {
        // With keep set, the key is sent in transmitKeys, and the receiver keeps it in its own
        // outgoing cache for the next hop.
        receiveCache.putValue(key, b, i, l, f, s)
        if (keep) {
            transmitKeys.add(key)
        }
    }

    fun addSendCache(
        key: String,
        keep: Boolean,
        b: Boolean?,
        i: Int?,
        l: Long?,
        f: Float?,
        s: String?
    ) {
        receiveCache.appendValue(key, b, i, l, f, s)
        if (keep) {
            transmitKeys.add(key)
        }
    }

    fun addSendCode(code: Int, keep: Boolean = false) {
        receiveCache.addCode(code)
        if (keep) {
            // Kept bits are sent as transmitCode and become part of every later sendCode down the
            // chain.
            transmitCode = transmitCode or code
        }
    }

    protected fun reset() {
        // sendCache is not touched, so received values stay readable after a launch.
        transmitKeys.clear()
        transmitCode = 0
        receiveCache.clear()
    }

    fun finishWithCode() {
        // Bit 1 makes the result code nonzero even when no values are staged; super.finish skips
        // the override and its exit transition.
        addSendCode(1)
        val intent = Intent()
        putTransmitExtras(intent)
        setResult(receiveCache.getCode(), intent)
        super.finish()
    }

    fun getResultLong(key: String): Long? {
        // Reads the outgoing cache, which after a return also holds kept keys copied in by
        // receiveExtras.
        return receiveCache.getLong(key)
    }
}
