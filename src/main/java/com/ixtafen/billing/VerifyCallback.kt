package com.ixtafen.billing

/**
 * 购入验证的回调
 */
fun interface VerifyCallback {
    /**
     * 验证成功
     * @param product 购入成功的商品
     */
    fun onVerified(product: BillingItem)

}
