package analytics

import v2.Prefs
import w2.AnalyticsKeyBase

internal class AnalyticsKeyProvider(private val analyticsKey: String) : AnalyticsKeyBase() {
    override fun resolveAnalyticsKey(): Any? {
        // Looks up the constructor's key in the "ew_analytics" store.
        return Prefs.getValue(analyticsKey, "ew_analytics")
    }
}
