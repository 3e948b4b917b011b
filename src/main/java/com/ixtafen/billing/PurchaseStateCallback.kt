package com.ixtafen.billing

/**
 * 查询结果回调: success with the store's list, or failure with its debug message.
 */
fun interface PurchaseStateCallback {
    fun onResult(result: Result<Any?>)
}
