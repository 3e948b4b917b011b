package com.ixtafen.ad.base.util

import com.ixtafen.debugger.util.LogHelper

/**
 * 广告模块的Log，基于[LogHelper]
 */
object Log : LogHelper("ixtafenAd", "广告")
