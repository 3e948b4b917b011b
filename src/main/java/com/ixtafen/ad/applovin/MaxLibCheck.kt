/*
 * Reports whether three optional ad SDKs are on the classpath. Touching each SDK class throws when
 * that SDK is absent, and the catch turns this into false. Each getter checks again on every read.
 */
package com.ixtafen.ad.applovin

import com.dravavo.api.DravaVoSDK
import com.startapp.sdk.adsbase.StartAppSDK

import net.pubnative.lite.sdk.HyBid

internal object MaxLibCheck {
    val supportDravaVo: Boolean
        get() = try {
            DravaVoSDK::class.java.name.isNotEmpty()
        } catch (e: Throwable) {
            false
        }
    val supportHyBid: Boolean
        get() = try {
            HyBid::class.java.name.isNotEmpty()
        } catch (e: Throwable) {
            false
        }
    val supportStartIO: Boolean
        get() = try {
            StartAppSDK::class.java.name.isNotEmpty()
        } catch (e: Throwable) {
            false
        }
}
