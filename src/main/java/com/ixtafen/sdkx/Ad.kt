package com.ixtafen.sdkx

/**
 * 回调中的广告信息；rawInfo 为平台原始对象（如 MaxAd），revenue 只在收益回调中有值
 */
data class Ad(
    val type: AdType,
    val network: String,
    val adUnitId: String,
    val rawInfo: Any? = null,
    val revenue: AdRevenue? = null,
)
