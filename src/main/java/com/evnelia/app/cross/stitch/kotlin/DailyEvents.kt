/*
 * Logs app-open and daily analytics events; each daily event is gated by its own bit in
 * dailyState, which rollOverDay clears when the stored day number changes.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.billing.BillingManager
import com.ixtafen.event.EwEventSDK
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.FlagState

object DailyEvents {
    /**
     * Defaults to 0, which no current day matches, so the first rollOverDay call stores today and
     * clears the flags.
     */
    private val lastEventDate = SpValue(CrossStitchApp.instance, "last_event_date", 0)

    // Bit flags of the daily events already logged today
    private val dailyState = FlagState("event_daily_state")

    @JvmStatic
    fun trackAppOpen() {
        // Bits in use: 1 here, 2 for subscribing, 32 for login and 64 for no-ad, so no two daily
        // events share a flag.
        dailyState.addFlagsIfAbsent(1L) {
            EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "daily_open")
            true
        }
        // Logged on every call, unlike daily_open.
        EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "app_open")
        trackDailySubscribing()
        trackDailyNoAdPurchase()
    }

    @JvmStatic
    fun trackDailySubscribing() {
        if (BillingManager.isSubscribed) {
            dailyState.addFlagsIfAbsent(1L shl 1) {
                EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "daily_subscribing")
                true
            }
        }
    }

    @JvmStatic
    fun trackDailyNoAdPurchase() {
        // Subscribers match both this and trackDailySubscribing, so both daily events can fire
        // from one app open.
        if (BillingManager.isSubscribed || BillingManager.isVip) {
            dailyState.addFlagsIfAbsent(64L) {
                EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "daily_purchased_no_ad")
                true
            }
        }
    }

    @JvmStatic
    fun trackDailyLogin() {
        dailyState.addFlagsIfAbsent(32L) {
            EwEventSDK.getEventPlatform().logEvent(
                CrossStitchApp.instance,
                "daily_login",
                mapOf("loginBy" to if (AppSettings.loginWithGoogle.value) "google" else "facebook")
            )
            true
        }
    }

    @JvmStatic
    fun rollOverDay() {
        // Days since the epoch; a new day resets the daily flags
        val today = (System.currentTimeMillis() / 86400000L).toInt()
        if (lastEventDate.value != today) {
            lastEventDate.value = today
            dailyState.clear()
        }
    }
}
