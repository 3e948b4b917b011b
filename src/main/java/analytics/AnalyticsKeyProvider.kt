package analytics

import android.content.Context
import v2.Prefs
import keys.AnalyticsKeyBase

internal class AnalyticsKeyProvider(private val analyticsKey: String) : AnalyticsKeyBase() {
    override fun resolveAnalyticsKey(context: Context): Any? {
        // Looks up the constructor's key in the "ew_analytics" store.
        return Prefs.getValue(analyticsKey, "ew_analytics")
    }
}
