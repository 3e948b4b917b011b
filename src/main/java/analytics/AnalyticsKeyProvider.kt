package analytics

import com.ixtafen.pool.expand.SpfHelper
import w2.AnalyticsKeyBase

internal class AnalyticsKeyProvider(private val analyticsKey: String) : AnalyticsKeyBase() {
    override fun resolveAnalyticsKey(): Any? {
        // Looks up the constructor's key in the "ew_analytics" store.
        return SpfHelper.getValue(analyticsKey, "ew_analytics")
    }
}
