/*
 * A revenue amount paired with the code of its currency.
 */
package com.ixtafen.sdkx

data class AdRevenue(val value: Double, val currencyCode: String)
