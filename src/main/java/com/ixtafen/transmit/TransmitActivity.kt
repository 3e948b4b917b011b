/*
 * Base activity that carries an Int flag set and a Bundle of extras between screens through
 * Intents and activity results. Callers fill sendState with addSendExtra or addSendFlag and then
 * launch; writeStateToIntent copies that state into the Intent, and sendState is then reset. On
 * the receiving side, onCreate, onNewIntent and onActivityResult pass incoming extras to
 * absorbExtras, which fills receivedState and copies transmitted keys back into sendState so they
 * travel onward. finish and back press return sendState using its flags as the result code, and
 * subclasses react in onStateChanged and then onTransmitComplete.
 */
package com.ixtafen.transmit

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.glibrary.common.R
import com.ixtafen.pool.StatePool
import keys.FlagProvider

open class TransmitActivity : AppCompatActivity() {
    companion object {
        /**
         * Request codes besides 10086 whose results onActivityResult absorbs; a code is removed
         * from the list once it has been handled.
         */
        private val pendingRequestCodes = ArrayList<Int>()
        /**
         * Runs once, when the class is first initialized, and registers two flag providers in
         * StatePool; each looks up curActivity and yields null when it is absent or is not a
         * TransmitActivity.
         */
        init {
            StatePool
                .register("receivedFlags", FlagProvider { context ->
                    val curActivity = StatePool.get("curActivity") as? TransmitActivity ?: return@FlagProvider null
                    // While activityPausing is set, receivedFlags reports the current activity's
                    // send flags instead of its received ones.
                    if (StatePool.getBoolean("activityPausing")) {
                        curActivity.sendState.flags
                    } else {
                        curActivity.receivedState.flags
                    }
                })
            StatePool
                .register("sendFlags", FlagProvider { context ->
                    val curActivity = StatePool.get("curActivity") as? TransmitActivity ?: return@FlagProvider null
                    curActivity.sendState.flags
                })
        }
    }

    /**
     * receivedState holds what arrived from the launching intent or from a result; sendState
     * collects what goes into the next outgoing intent or result.
     */
    protected val receivedState = StateBundle()
    protected val sendState = StateBundle()
    /**
     * Flags written out as transmitCode; incoming transmitCode values are ORed in, and only
     * resetSendState clears them.
     */
    private var transmitFlags = 0
    /**
     * Names of extras to forward: absorbExtras copies incoming extras with these names into
     * sendState, and the set is itself written out as transmitKeys.
     */
    private var transmitKeys = HashSet<String>()
    /**
     * Enter and exit animation pairs for overridePendingTransition; a 0 entry means no animation.
     */
    private var enterAnim = intArrayOf(R.anim.activity_enter_of_in, R.anim.activity_exit_of_in)
    private var exitAnim = intArrayOf(0, R.anim.activity_exit_of_out)

    fun addSendExtra(
        name: String,
        transmit: Boolean,
        boolValue: Boolean? = null,
        intValue: Int? = null,
        longValue: Long? = null,
        floatValue: Float? = null,
        stringValue: String? = null
    ) {
        // putExtra stores only the first non-null value, in the order bool, int, long, float,
        // string, and always ORs in 0x20000000, so the flags become non-zero and the state is
        // written on launch.
        sendState.putExtra(name, boolValue, intValue, longValue, floatValue, stringValue)
        if (transmit) {
            transmitKeys.add(name)
        }
    }

    fun addSendExtraToArray(
        name: String,
        transmit: Boolean,
        boolValue: Boolean?,
        intValue: Int?,
        longValue: Long?,
        floatValue: Float?,
        stringValue: String?
    ) {
        // Appends to an array extra instead of replacing it; StateBundle.appendExtra skips
        // duplicates.
        sendState.appendExtra(name, boolValue, intValue, longValue, floatValue, stringValue)
        if (transmit) {
            transmitKeys.add(name)
        }
    }
    fun getSendLongExtra(key: String): Long? {
        return sendState.getLong(key)
    }

    fun removeSendExtra(name: String) {
        // Flags set by earlier puts stay set.
        sendState.removeExtra(name)
        transmitKeys.remove(name)
    }

    /**
     * Adds flags to the send state; when transmitFlags is true they are also forwarded as transmitCode
     */
    fun addSendFlag(flags: Int, transmitFlags: Boolean = false) {
        sendState.addFlags(flags)
        if (transmitFlags) {
            // Example: transmitFlags 0b01 plus flags 0b10 gives 0b11.
            this.transmitFlags = flags or this.transmitFlags
        }
    }

    fun resetSendState() {
        // Clears only the outgoing side; receivedState is kept.
        transmitKeys.clear()
        transmitFlags = 0
        sendState.clear()
    }

    fun hasReceivedFlag(flags: Int): Boolean {
        return receivedState.hasFlags(flags)
    }

    /**
     * Transfer the send state to the target intent and transmit all flags and extras
     */
    open fun launchIntent(intent: Intent, forward: Boolean) {
        // Debounce: lastLaunchTime holds the earliest time a launch is allowed. A launch at t=5000
        // sets it to 6000, so a call at 5500 returns early. A result or a new intent resets it to
        // 0.
        val time = System.currentTimeMillis()
        if (lastLaunchTime > time) return
        lastLaunchTime = time + 1000
        // The state is written before the reset, so the values reach the intent before sendState
        // is emptied for the next launch.
        writeStateToIntent(intent)
        resetSendState()
        super.startActivity(intent)
        if (forward) {
            overridePendingTransition(enterAnim[0], enterAnim[1])
        } else {
            overridePendingTransition(exitAnim[0], exitAnim[1])
        }
    }

    open fun launchIntentForResult(intent: Intent, forward: Boolean) {
        val time = System.currentTimeMillis()
        if (lastLaunchTime > time) {
            return
        }
        lastLaunchTime = time + 1000
        writeStateToIntent(intent)
        resetSendState()
        // onActivityResult recognizes the fixed code 10086 and absorbs the returned state.
        super.startActivityForResult(intent, 10086)
        if (forward) {
            overridePendingTransition(enterAnim[0], enterAnim[1])
        } else {
            overridePendingTransition(exitAnim[0], exitAnim[1])
        }
    }

    /**
     * Alias of launchIntent without creating the Intent
     */
    open fun launchClass(target: Class<*>?, forward: Boolean = true) {
        launchIntent(Intent(this, target), forward)
    }

    /**
     * Same as launchClass, but waits for a result through launchIntentForResult.
     */
    open fun launchClassForResult(target: Class<*>?, forward: Boolean = true) {
        launchIntentForResult(Intent(this, target), forward)
    }

    /**
     * Called after a result or a new intent has been handled, following onStateChanged()
     */
    protected open fun onTransmitComplete() {

    }

    /**
     * Writes the send flags, send extras, transmit code and transmit keys into the intent
     */
    private fun writeStateToIntent(target: Intent) {
        // Extras are written only when the flags are non-zero. The intent's existing extras are
        // merged into sendState first, so for a shared key the intent's own value wins. Then
        // everything is put back, and sendCode records the flags, including any bit that merge
        // added.
        if (sendState.flags != 0) {
            sendState.merge(target.extras)
            sendState.putInto(target)
            target.putExtra("sendCode", sendState.flags)
        }
        if (transmitFlags != 0) {
            target.putExtra("transmitCode", transmitFlags)
        }
        if (transmitKeys.isNotEmpty()) {
            target.putExtra("transmitKeys", transmitKeys.toTypedArray())
        }
    }

    /**
     * Called after the received state was updated from an activity result or a new intent
     */
    protected open fun onStateChanged() {

    }

    /**
     * Earliest time in ms at which the next launch is allowed; see launchIntent.
     */
    private var lastLaunchTime = 0L
    /**
     * Sets no result and no transition override.
     */
    fun finishWithoutTransmit() {
        super.finish()
    }
    fun finishWithSendState() {
        // Adds 0x40000000 without marking it for transmit, so the flags, which also serve as the
        // result code, are non-zero.
        addSendFlag(0x40000000)
        val intent = Intent()
        writeStateToIntent(intent)
        setResult(sendState.flags, intent)
        super.finish()
    }
    override fun finish() {
        // A result is set only when something was added to sendState.
        if (sendState.flags != 0) {
            val intent = Intent()
            writeStateToIntent(intent)
            setResult(sendState.flags, intent)
        }
        super.finish()
        overridePendingTransition(exitAnim[0], exitAnim[1])
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result allows launching again immediately.
        lastLaunchTime = 0L
        if (requestCode in pendingRequestCodes || requestCode == 10086) {
            receivedState.clear()
            pendingRequestCodes.remove(requestCode)
            // Extras are absorbed only when the result code is neither RESULT_OK nor
            // RESULT_CANCELED, as happens with a code taken from non-zero sendState.flags. For
            // example, flags 0x20000000 give that code and the extras are absorbed, while
            // setResult(RESULT_OK, data) leaves receivedState empty.
            val resultFlag = resultCode != RESULT_OK && resultCode != RESULT_CANCELED
            if (resultFlag) {
                data?.extras?.let {
                    absorbExtras(it)
                }
            }
            // Runs even when nothing was absorbed, after receivedState has been cleared.
            onStateChanged()
            onTransmitComplete()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Same result handling as finish, done before the default back behavior.
        if (sendState.flags != 0) {
            val intent = Intent()
            writeStateToIntent(intent)
            setResult(sendState.flags, intent)
        }
        super.onBackPressed()
        overridePendingTransition(exitAnim[0], exitAnim[1])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are absorbed before super.onCreate, so a subclass that calls super first already
        // sees receivedState and the forwarded keys in sendState.
        intent?.extras
            ?.let {
                absorbExtras(it)
            }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lastLaunchTime = 0L
        intent?.extras
            ?.let {
                // receivedState is replaced only when the new intent has extras; onStateChanged
                // and onTransmitComplete run either way.
                receivedState.clear()
                absorbExtras(it)
            }
        onStateChanged()
        onTransmitComplete()
    }

    private fun absorbExtras(bundle: Bundle) {
        // Works on a copy, so removals here leave the caller's bundle unchanged.
        Bundle(bundle).apply {
            if (containsKey("sendCode")) {
                receivedState.addFlags(getInt("sendCode", 0))
                remove("sendCode")
            }
            if (containsKey("transmitCode")) {
                // transmitCode counts as received and is also kept for sending, so those flags
                // pass along a chain of screens.
                transmitFlags = transmitFlags or getInt("transmitCode", 0)
                receivedState.addFlags(getInt("transmitCode", 0))
                remove("transmitCode")
            }
            if (containsKey("transmitKeys")) {
                getStringArray("transmitKeys")?.let {
                    for (name in it) {
                        // Incoming names join this activity's set, so they are forwarded again.
                        transmitKeys.add(name)
                    }
                }
                remove("transmitKeys")
            }
            // All remaining extras, with the control keys removed, go into receivedState.
            receivedState.merge(this)
            // The keys are copied so they can be removed while looping; the copy keeps only
            // transmitted keys, and those are merged into sendState. Example: {sendCode=4,
            // transmitKeys=[a], a=1, b=2} gives received flags 4|0x20000000 with a and b, and
            // sendState gets a=1 with 0x20000000.
            val transmitKeys = HashSet(keySet())
            for (key in transmitKeys) {
                if (key !in this@TransmitActivity.transmitKeys) {
                    remove(key)
                }
            }
            if (!isEmpty) {
                sendState.merge(this)
            }
        }
    }

    fun getReceivedLongExtra(key: String): Long? {
        return receivedState.getLong(key)
    }

    fun getReceivedLongs(key: String): LongArray {
        return receivedState.getLongArray(key)
    }

    /**
     * Pairs an Int flag set with a Bundle; every put, every append and every non-empty merge ORs
     * in 0x20000000, so whenever extras are present the flags are non-zero.
     */
    class StateBundle {
        private val extras = Bundle()
        /**
         * Changed only by addFlags, which ORs, and by clear.
         */
        var flags = 0
            private set

        fun appendExtra(
            key: String,
            boolValue: Boolean?,
            intValue: Int?,
            longValue: Long?,
            floatValue: Float?,
            stringValue: String?
        ) {
            // Only the first non-null argument is used. Each branch treats the extra as an array,
            // starting empty if it is missing, and appends only a value not already present. For
            // example, ints [3,5] plus 5 stay [3,5], and plus 7 become [3,5,7].
            if (boolValue != null) {
                val array = (extras.getBooleanArray(key)
                    ?: BooleanArray(0))
                if (!array.contains(boolValue)) {
                    val newArray = BooleanArray(array.size + 1)
                    System.arraycopy(array, 0, newArray, 0, array.size)
                    newArray[array.size] = boolValue
                    extras.putBooleanArray(key, newArray)
                }
            } else if (intValue != null) {
                val array = (extras.getIntArray(key) ?: IntArray(0))
                if (!array.contains(intValue)) {
                    val newArray = IntArray(array.size + 1)
                    System.arraycopy(array, 0, newArray, 0, array.size)
                    newArray[array.size] = intValue
                    extras.putIntArray(key, newArray)
                }
            } else if (longValue != null) {
                val array = (extras.getLongArray(key)
                    ?: LongArray(0))
                if (!array.contains(longValue)) {
                    val newArray = LongArray(array.size + 1)
                    System.arraycopy(array, 0, newArray, 0, array.size)
                    newArray[array.size] = longValue
                    extras.putLongArray(key, newArray)
                }
            } else if (floatValue != null) {
                val array = (extras.getFloatArray(key)
                    ?: FloatArray(0))
                // Duplicate floats are found with ==; the early return still sets the flag bit.
                for (item in array) {
                    if (item == floatValue) {
                        addFlags(0x20000000)
                        return
                    }
                }
                val newArray = FloatArray(array.size + 1)
                System.arraycopy(array, 0, newArray, 0, array.size)
                newArray[array.size] = floatValue
                extras.putFloatArray(key, newArray)
            } else if (stringValue != null) {
                val array = (extras.getStringArrayList(key)
                    ?: ArrayList())
                if (!array.contains(stringValue)) {
                    array.add(stringValue)
                    extras.putStringArrayList(key, array)
                }
            }
            addFlags(0x20000000)
        }

        fun addFlags(flags: Int) {
            this.flags = flags or this.flags
        }

        fun clear() {
            flags = 0
            extras.clear()
        }

        fun putInto(data: Intent) {
            data.putExtras(extras)
        }

        fun getLong(key: String): Long? {
            // Null marks an absent key rather than a stored 0.
            return if (extras.containsKey(key)) extras.getLong(key) else null
        }

        fun getLongArray(key: String): LongArray {
            // A missing key gives an empty array, not null.
            return extras.getLongArray(key) ?: LongArray(0)
        }

        fun hasFlags(flags: Int): Boolean {
            // True only when every requested bit is set, so flags 0 always gives true.
            return this.flags and flags == flags
        }

        fun merge(bundle: Bundle?) {
            // A null or empty bundle changes nothing, not even the flags; otherwise its keys
            // overwrite same-named extras.
            if (bundle != null && !bundle.isEmpty) {
                extras.putAll(bundle)
                addFlags(0x20000000)
            }
        }

        fun putExtra(
            key: String,
            boolValue: Boolean?,
            intValue: Int?,
            longValue: Long?,
            floatValue: Float?,
            stringValue: String?
        ) {
            if (boolValue != null) {
                extras.putBoolean(key, boolValue)
            } else if (intValue != null) {
                extras.putInt(key, intValue)
            } else if (longValue != null) {
                extras.putLong(key, longValue)
            } else if (floatValue != null) {
                extras.putFloat(key, floatValue)
            } else if (stringValue != null) {
                extras.putString(key, stringValue)
            }
            addFlags(0x20000000)
        }

        fun removeExtra(key: String) {
            // The flags are left as they are.
            extras.remove(key)
        }
    }
}
