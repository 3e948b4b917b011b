/*
 * Logs daily analytics events, each tied to its own bit flag in the persisted eventDailyState.
 * checkNewDay compares a UTC day number with the stored last day and resets that state when the
 * day changes. None of the check methods call it, so callers must run checkNewDay first for a new
 * day's flags to be cleared. checkOpenState logs app_open on every call, gates daily_open on
 * DAILY_OPEN, then runs the subscription and no-ad checks. checkLoginState gates daily_login on
 * DAILY_LOGIN.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.billing.BillingManager
import com.ixtafen.event.EwEventSDK
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.SpState

object DailyStateHelper {

    /**
     * Stores the day number of the last reset. The default of 0 means the first call on any real
     * date triggers a reset.
     */
    private val lastEventDate = SpValue(CrossStitchApp.instance, "last_event_date", 0)

    const val DAILY_OPEN = 0x1L
    const val DAILY_SUBSCRIBING = 0x1L shl 1
    const val DAILY_SUBSCRIBE_WEEKLY = 0x1L shl 2
    const val DAILY_SUBSCRIBE_MONTHLY = 0x1L shl 3
    /**
     * A union mask of the weekly, monthly and yearly bits: 4 or 8 or 16 = 28. The shl 4 literal is
     * the same bit as DAILY_SUBSCRIBE_YEARLY, which is declared below.
     */
    const val DAILY_MARKED_SUBSCRIBE = DAILY_SUBSCRIBE_WEEKLY or DAILY_SUBSCRIBE_MONTHLY or (0x1L shl 4)
    const val DAILY_SUBSCRIBE_YEARLY = 0x1L shl 4
    const val DAILY_LOGIN = 0x1L shl 5
    const val DAILY_PURCHASED_NO_AD = 0x1L shl 6


    @JvmStatic
    val eventDailyState = SpState("event_daily_state")

    @JvmStatic
    fun checkNewDay() {
        // Counts whole days since the Unix epoch in UTC at 86,400,000 ms per day; for example,
        // 172,800,000 ms gives 2. The day therefore rolls over at UTC midnight, not local
        // midnight.
        val today = (System.currentTimeMillis() / 86400000L).toInt()
        if (lastEventDate.value != today) {
            lastEventDate.value = today
            eventDailyState.restState()
        }
    }

    @JvmStatic
    fun checkOpenState() {
        // Only daily_open is gated on the flag, and the block returns true after logging.
        eventDailyState.noState(DAILY_OPEN) {
            EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "daily_open")
            true
        }
        EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "app_open")
        checkSubscribeState()
        checkNoAdState()
    }

    @JvmStatic
    fun checkSubscribeState() {
        if (BillingManager.isSubscribed) {
            eventDailyState.noState(DAILY_SUBSCRIBING) {
                EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "daily_subscribing")
                true
            }
        }
    }

    @JvmStatic
    fun checkNoAdState() {
        // Either an active subscription or a VIP purchase qualifies, so a subscriber meets both
        // this condition and the one in checkSubscribeState.
        if (BillingManager.isSubscribed || BillingManager.isVip) {
            eventDailyState.noState(DAILY_PURCHASED_NO_AD) {
                EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "daily_purchased_no_ad")
                true
            }
        }
    }

    @JvmStatic
    fun checkLoginState() {
        eventDailyState.noState(DAILY_LOGIN) {
            EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "daily_login",
                mapOf("loginBy" to if(AppSettings.loginWithGoogle.value) "google" else "facebook"))
            true
        }
    }

}
