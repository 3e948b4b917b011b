package keys

import android.content.Context

/**
 * A value that is worked out when it is asked for, not stored: the registry calls
 * resolveAnalyticsKey each time the key is read.
 */
abstract class AnalyticsKeyBase {
    abstract fun resolveAnalyticsKey(context: Context): Any?
}
