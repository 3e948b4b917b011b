package keys

import android.content.Context

/**
 * A key whose value comes from the given function.
 */
class FlagProvider(private val provider: (Context) -> Any?) : AnalyticsKeyBase() {
    override fun resolveAnalyticsKey(context: Context): Any? = provider(context)
}
