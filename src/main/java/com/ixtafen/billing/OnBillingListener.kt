package com.ixtafen.billing

/**
 * Listener of purchase callback.
 */
interface OnBillingListener {
    /**
     * 消耗商品时的回调
     * @param sku 购入成功的商品
     * @return Boolean 是否发放成功
     */
    fun onConsume(sku: BillingItem): Boolean

    /**
     * 消耗确认的回调
     */
    fun onConsumeConfirm(sku: BillingItem) {}

    /**
     * 订阅成功的回调
     * @param sku 购入成功的商品
     */
    fun onSubscribe(sku: BillingItem) {}

    /**
     * 当取消订阅了，或者从未订阅过
     */
    fun onUnSubscribe() {}


    /**
     * 购入成功的回调
     * @param sku 购入成功的商品
     */
    @Deprecated("废弃,监听onPurchased即可")
    fun onPurchase(sku: BillingItem) {}

    /**
     * 购入成功的回调
     * @param sku 购入成功的商品
     */
    fun onPurchased(sku: BillingItem){}

    /**
     * 购买状态信息
     */
    fun onBillingMessage(msgId: Int)
}
