package com.ixtafen.sdkx

import android.view.ViewGroup

/**
 * 原生广告的摆放：贴底或贴顶，marginStart 为 0 时水平居中
 */
data class NativeAdParams(
    val alignBottom: Boolean,
    val marginVertical: Int,
    val marginStart: Int = 0,
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val layoutId: Int = 0,
)
