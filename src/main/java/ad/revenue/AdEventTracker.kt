/*
 * Routes ad revenue data to tracking back ends. The token notifier and logToken turn count changes
 * into Adjust events through EwEventSDK. trackAd unwraps an ad object and hands MAX or Helium
 * revenue data to its proxy class. The remaining methods forward their arguments unchanged to
 * AdRevenueLogger and RevenueThresholdTracker, and the check methods return that tracker's
 * boolean.
 */
package ad.revenue

import android.content.Context
import com.applovin.mediation.MaxAd
import com.chartboost.heliumsdk.HeliumImpressionData
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.OnValueChangeListener
import com.ixtafen.proxy.call.HeliumCrs
import com.ixtafen.proxy.call.MaxAdCrs
import com.ixtafen.sdkx.Ad
import com.ixtafen.sp_state_notifier.FlagState

object AdEventTracker {
    private var stateNotifier: FlagState = FlagState("state")

    @JvmStatic
    fun createTokenNotifier(eventName: String?, targetCounts: IntArray, tokens: Array<String>): OnValueChangeListener<Int> {
        // The listener captures eventName, targetCounts and tokens. Each change fires the optional
        // named event first and then the token matched to the count, so one change can send up to
        // two events.
        return object : OnValueChangeListener<Int> {
            override fun onValueChange(count: Int, tag: Any, vararg extras: Any) {
                if (eventName != null) {
                    EwEventSDK.trackAdjustEvent(eventName)
                }
                logToken(count, targetCounts, tokens)
            }
        }
    }

    @JvmStatic
    fun logToken(targetCount: Int, targetCounts: IntArray, tokens: Array<String>) {
        // indexOf takes the first match, so duplicate counts map to the earliest token. A count
        // absent from targetCounts, or matched past the end of tokens, sends nothing. For example,
        // with counts [1, 3, 5] and two tokens, count 3 sends tokens[1] and count 5 sends nothing.
        val index = targetCounts.indexOf(targetCount)
        if (index >= 0 && index < tokens.size) {
            EwEventSDK.trackAdjustEvent(tokens[index])
        }
    }

    @JvmStatic
    fun trackMaxAd(maxAd: MaxAd?) {
        MaxAdCrs.onAdRevenuePaid(maxAd)
    }

    @JvmStatic
    fun trackHeliumImpression(heliumImpressionData: HeliumImpressionData?) {
        HeliumCrs.onAdRevenuePaid(heliumImpressionData)
    }

    @JvmStatic
    fun trackAd(ad: Any?) {
        if (ad == null) {
            return
        }

        // An Ad wrapper is unwrapped one level through rawInfo. Any other type, including an Ad
        // whose rawInfo is neither MAX nor Helium data, is ignored without error.
        if (ad is Ad) {
            val rawInfo = ad.rawInfo
            if (rawInfo is MaxAd) {
                trackMaxAd(rawInfo)
            } else if (rawInfo is HeliumImpressionData) {
                trackHeliumImpression(rawInfo)
            }
        } else if (ad is MaxAd) {
            trackMaxAd(ad)
        } else if (ad is HeliumImpressionData) {
            trackHeliumImpression(ad)
        }
    }

    @JvmStatic
    fun logAdImpression(context: Context, revenue: Double, currency: String, networkName: String, adFormat: String, adUnit: String, platform: String) {
        AdRevenueLogger.logImpressionEvent(context, revenue, currency, networkName, adFormat, adUnit, platform)
    }

    @JvmStatic
    fun logRevenue(context: Context, revenue: Double, currency: String, networkName: String, adType: String) {
        AdRevenueLogger.logRevenueEvent(context, revenue, currency, networkName, adType)
    }

    @JvmStatic
    fun checkRevenue001(context: Context, revenue: Double): Boolean {
        return RevenueThresholdTracker.accumulateRevenue001(context, revenue)
    }

    @JvmStatic
    fun checkRevenue005(context: Context, revenue: Double): Boolean {
        return RevenueThresholdTracker.accumulateRevenue005(context, revenue)
    }

    @JvmStatic
    fun checkRevenue01(context: Context, revenue: Double): Boolean {
        return RevenueThresholdTracker.accumulateRevenue01(context, revenue)
    }
}
