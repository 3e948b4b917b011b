/*
 * Forwards a reward-video result as a Boolean to its VideoBarHelper's onReward.
 */
package com.evnelia.app.cross.stitch.kotlin

internal class RewardCallback(private val helper: VideoBarHelper) : ((Boolean) -> Unit) {
    override fun invoke(reward: Boolean) {
        helper.onReward(reward)
    }
}
