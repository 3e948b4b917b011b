/*
 * Single callback for an ad closing, with its type and reward flag.
 */
package com.ixtafen.ad.base.listener

import com.ixtafen.ad.base.AdType

interface OnAdCloseListener {
    fun onAdClose(adType: AdType, reward: Boolean)
}
