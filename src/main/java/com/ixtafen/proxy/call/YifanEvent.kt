/*
 * Reports one ad revenue value to the YiFan platform of EwEventSDK as an ad_revenue event, after
 * calling its EwProxyInnerSupport hook. No currency is sent.
 */
package com.ixtafen.proxy.call

import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.proxy.util.EwProxyInnerSupport

object YifanEvent {

    fun adRevenue(context: Context, revenue: Double, networkName: String, adType: String) {
        EwProxyInnerSupport.appendYifanLro()
        EwEventSDK.getYiFanPlatform().logEvent(context, "ad_revenue", mapOf(
            "ad_type" to adType,
            "ad_provider" to networkName,
            "revenue" to revenue
        ))
    }

}
