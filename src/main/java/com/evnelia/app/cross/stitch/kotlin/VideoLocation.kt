/*
 * Maps each rewarded-video placement to a location name for analytics and an optional Adjust event
 * token. hasVideo and showVideo both ask AdManager whether a reward ad is ready and log that
 * readiness with the placement's location as ad_id. showVideo then either shows the ad or a
 * no-video tip. getReward bumps the shared AdManager.rewardShowCount, fires count milestones, then
 * the placement's own Adjust event.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.app.Activity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.ad.base.AdManager
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK

/**
 * location is the ad_id sent in all three methods; an empty adjust means getReward sends no
 * per-placement Adjust event, so AUTO_CHECK_DAILY_BONUS reports as "CheckIn" like DAILY_BONUS but
 * only DAILY_BONUS tracks its token.
 */
enum class VideoLocation(private val location: String, private val adjust: String) {
    AUTO_CHECK_POPUP_COINS(location = "PopupCoins", adjust = ""),
    AUTO_CHECK_DAILY_BONUS(location = "CheckIn", adjust = ""),
    AUTO_CHECK_TURNTABLE(location = "Turntable", adjust = ""),
    POPUP_COINS(location = "PopupCoins", adjust = ""),
    DAILY_BONUS(location = "CheckIn", adjust = "o4hzxs"),
    SHIELD(location = "Shield", adjust = "n4ksxo"),
    BOMB(location = "Bomb", adjust = "n4ksxo"),
    BUCKET(location = "Bucket", adjust = "n4ksxo"),
    TURNTABLE(location = "Turntable", adjust = "gacr03"),
    PROGRESS_REWARD(location = "Progress_Reward", adjust = ""),
    RECHECK_IN(location = "RecheckIn", adjust = ""),
    REMOVE_WATERMARK(location = "Remove_Watermark", adjust = "");

    fun getReward() {
        EwEventSDK.trackAdjustEvent("gj667c")
        // The count is raised before the when, so the first reward reads 1 and fires the first
        // milestone.
        AdManager.rewardShowCount.let {
            // 看广告
            it.value = it.value + 1
        }
        // Milestone events for the number of rewarded videos watched
        when (AdManager.rewardShowCount.value) {
            // The counter is shared by all placements; counts 5, 7 and above 8 fire no milestone.
            1 -> {
                EwEventSDK.trackAdjustEvent("pv1n0d")
            }
            2 -> {
                EwEventSDK.trackAdjustEvent("4rlprv")
            }
            3 -> {
                EwEventSDK.trackAdjustEvent("qqrceq")
            }
            4 -> {
                EwEventSDK.trackAdjustEvent("79w5dc")
            }
            6 -> {
                EwEventSDK.trackAdjustEvent("3f1b8q")
            }
            8 -> {
                EwEventSDK.trackAdjustEvent("osniq9")
            }
        }
        // Runs after the shared events, so placements with a token send both.
        if (adjust.isNotEmpty()) {
            Adjust.trackEvent(AdjustEvent(adjust))
        }
    }

    fun hasVideo(): Boolean {
        val hasVideo = AdManager.isRewardReady()
        // Readiness is read once, so the logged flag and the returned value agree.
        val adFlags = when (hasVideo) {
            true -> {
                "has_ad"
            }
            false -> {
                "no_ad"
            }
            else -> {
                "cd"
            }
        }
        // Logged against the application instance, since no activity is passed in.
        EwEventSDK.getEventPlatform().logEvent(CrossStitchApp.instance, "ad_btnshow", mapOf("flags" to adFlags, "ad_id" to location, "ad_type" to "video"))
        return hasVideo == true
    }

    fun showVideo(activity: Activity): Boolean {
        val hasVideo = AdManager.isRewardReady()
        val adFlags = when (hasVideo) {
            true -> {
                "has_ad"
            }
            false -> {
                "no_ad"
            }
            else -> {
                "cd"
            }
        }
        EwEventSDK.getEventPlatform().logEvent(activity, "ad_call", mapOf("flags" to adFlags, "ad_id" to location, "ad_type" to "video"))
        if (hasVideo == true) {
            // The ad_id default parameter is set before showReward, so it is in place while the ad
            // runs.
            EwEventSDK.getEventPlatform().addDefaultEventParameters(activity, "ad_id", location)
            AdManager.showReward()
        } else {
            EwPolicySDK.showNoVideoTip(activity)
        }
        // false means the no-video tip was shown instead of an ad.
        return hasVideo == true
    }
}
