package keys

import android.content.Context
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.handler.ValueHandler

/**
 * A value that is worked out when it is asked for, not stored: the registry calls
 * resolveAnalyticsKey each time the key is read.
 */
abstract class AnalyticsKeyBase : ValueHandler<String, Any>() {
    abstract fun resolveAnalyticsKey(context: Context): Any?

    // StatePool loads the value on every read; with no application bound there is nothing to ask.
    override fun loadValue() {
        val context = StatePool.application ?: return
        setValue(resolveAnalyticsKey(context), 100)
    }

    override fun onValueInvalidated() {
    }
}
