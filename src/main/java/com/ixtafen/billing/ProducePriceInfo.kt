/*
 * Holds a product's type, display price, price in micros and currency code.
 */
package com.ixtafen.billing

data class ProducePriceInfo(
    val skuType: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String) {
}
