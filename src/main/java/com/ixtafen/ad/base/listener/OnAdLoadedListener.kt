/*
 * Single callback told when an ad of a given type has loaded.
 */
package com.ixtafen.ad.base.listener

import com.ixtafen.ad.base.AdType

interface OnAdLoadedListener {
    fun onAdLoadSuccess(adType: AdType)
}
