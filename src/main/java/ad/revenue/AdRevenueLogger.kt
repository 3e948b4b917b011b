/*
 * Builds ad revenue analytics events and sends them through EwEventSDK's event platform. The first
 * method sends "ad_impression" with platform, unit, format, source, value and currency. The second
 * sends "revenue" with type, currency, amount and source. Each method first makes its own
 * EwProxyInnerSupport call, then logs exactly one event, and nothing is stored or returned.
 */
package ad.revenue

import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.proxy.util.EwProxyInnerSupport

internal object AdRevenueLogger {
    fun logImpressionEvent(context: Context, revenue: Double, currency: String, networkName: String, adFormat: String, adUnit: String, platform: String) {
        EwProxyInnerSupport.appendAro()
        EwEventSDK.getEventPlatform().logEvent(
            context,
            "ad_impression",
            mapOf(
                "ad_platform" to platform,
                "ad_unit_name" to adUnit,
                "ad_format" to adFormat,
                "ad_source" to networkName,
                "value" to revenue,
                "currency" to currency
            )
        )
    }

    fun logRevenueEvent(context: Context, revenue: Double, currency: String, networkName: String, adType: String) {
        EwProxyInnerSupport.appendFirebaseLro()
        EwEventSDK.getEventPlatform().logEvent(
            context,
            "revenue",
            mapOf(
                "type" to adType,
                "currency" to currency,
                "amount" to revenue,
                "source" to networkName
            )
        )
    }
}
