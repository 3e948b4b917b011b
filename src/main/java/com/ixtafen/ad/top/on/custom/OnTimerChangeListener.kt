package com.ixtafen.ad.top.on.custom

/**
 * Gets countdown ticks. InterstitialDialog treats 0 as finished.
 */
interface OnTimerChangeListener {
    /**
     * @param second 剩余时间，单位：秒
     */
    fun onRemainTimeChange(second: Int)
}
