/*
 * Lists the three outcomes of one ad showing: completed, rewarded or failed.
 */
package com.ixtafen.sdkx

/**
 * 一次展示的结果
 */
enum class AdResult {
    COMPLETE, REWARD, FAIL
}
