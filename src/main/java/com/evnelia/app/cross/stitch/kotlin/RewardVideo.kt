/*
 * Maps each rewarded-video placement to its own ad proxy, named by the string passed to
 * RewardVideoAdProxy, and forwards show and availability calls to it.
 */
package com.evnelia.app.cross.stitch.kotlin

import androidx.fragment.app.FragmentActivity
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.ad.proxy.RewardVideoAdProxy

enum class RewardVideo(private val proxy: RewardVideoAdProxy) {

    /**
     * The AUTO_CHECK_ entries reuse the placement names of POPUP_COINS, DAILY_BONUS and TURNTABLE,
     * but each builds its own proxy instance.
     */
    AUTO_CHECK_POPUP_COINS(RewardVideoAdProxy("PopupCoins", "")),

    AUTO_CHECK_DAILY_BONUS(RewardVideoAdProxy("CheckIn", "")),

    AUTO_CHECK_TURNTABLE(RewardVideoAdProxy("Turntable", "")),

    POPUP_COINS(RewardVideoAdProxy("PopupCoins", "")),

    DAILY_BONUS(RewardVideoAdProxy("CheckIn", "")),

    SHIELD(RewardVideoAdProxy("Shield", "")),

    BOMB(RewardVideoAdProxy("Bomb", "")),

    BUCKET(RewardVideoAdProxy("Bucket", "")),

    TURNTABLE(RewardVideoAdProxy("Turntable", "")),

    PROGRESS_REWARD(RewardVideoAdProxy("Progress_Reward", "")),

    RECHECK_IN(RewardVideoAdProxy("RecheckIn", "")),

    REMOVE_WATERMARK(RewardVideoAdProxy("Remove_Watermark", "")),
    ;

    fun showVideo(activity: FragmentActivity, callback: ((visible: Boolean) -> Unit)? = null): Boolean {
        return proxy.showReward(activity, true, callback)
    }

    /**
     * Checks with the application instance, so it needs no activity.
     */
    fun hasVideo(): Boolean {
        return proxy.hasReward(CrossStitchApp.instance)
    }
}
