/*
 * Holds one purchase and its price, both as text and in micros, with its order and token, and
 * marks it as in-app or subscription.
 */
package com.ixtafen.sdkx

data class Purchase(
    val type: Type,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long,
) {
    enum class Type { INAPP, SUBS }
}
