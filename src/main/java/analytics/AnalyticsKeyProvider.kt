/*
 * Resolves the analytics key by passing the given key name and "ew_analytics" to
 * SpfHelper.getValue, returning its result, possibly null.
 */
package analytics

import android.content.Context
import com.ixtafen.pool.expand.SpfHelper
import keys.AnalyticsKeyBase

internal class AnalyticsKeyProvider(private val analyticsKey: String) : AnalyticsKeyBase() {
    override fun resolveAnalyticsKey(context: Context): Any? {
        return SpfHelper.getValue(analyticsKey, "ew_analytics")
    }
}
