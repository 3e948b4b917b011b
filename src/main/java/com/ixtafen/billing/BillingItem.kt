/*
 * Describes one purchasable product: its sku, whether it is an in-app product or a subscription,
 * its trial, gift, no-ad and consume flags, its price, and the query Product built from them. The
 * secondary constructors fix inappOrSub: the three-argument isTrial form makes a subscription and
 * the others make in-app items. Price info, offer maps, tokens and purchase flags start as null or
 * false and can only be set from within the module.
 */
package com.ixtafen.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

data class BillingItem(
    var sku: String,
    val inappOrSub: Boolean,
    val isTrial: Boolean,
    val isGift: Boolean,
    val isNoAd: Boolean,
    val consume: Boolean,
    val price: Double
) {

    /**
     * true selects INAPP and false selects SUBS; for example, BillingItem("a", 1.0, true) passes
     * false here and becomes a subscription.
     */
    val productType: String = if (inappOrSub) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
    /**
     * Built once at construction from the sku as it was then and from productType.
     */
    internal val product: QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku).setProductType(productType).build()

    constructor(sku: String, price: Double, isTrial: Boolean) : this(sku, false, isTrial, false, false, true, price)
    /**
     * Kotlin picks the isTrial constructor for exactly three arguments because it needs no
     * defaults, so this form needs named or extra arguments to be chosen.
     */
    constructor(sku: String, price: Double, isGift: Boolean = false, isNoAd: Boolean = false, consume: Boolean = true) : this(sku, true, false, isGift, isNoAd, consume, price)
    /** The in-app forms Java calls, e.g. new BillingItem("sku", 4.99). */
    constructor(sku: String, price: Double) : this(sku, true, false, false, false, true, price)
    constructor(sku: String, price: Double, isGift: Boolean, isNoAd: Boolean) : this(sku, true, false, isGift, isNoAd, true, price)

    var priceInfo: ProducePriceInfo? = null
        internal set
    var offerPriceMap: HashMap<String, ProducePriceInfo>? = null
        internal set
    internal var offsetTokenMap: HashMap<String, String>? = null
    internal var productDetails: ProductDetails? = null
    internal var offerToken: String? = null
    var isPurchased : Boolean = false
        internal set

    /**设为true时同时标记为已购入*/
    var isOwnNow: Boolean = false
        /**
         * Setting true also sets isPurchased; setting false leaves isPurchased as it was.
         */
        internal set(value) {
            if (value) isPurchased = true
            field = value
        }


    @Deprecated(level = DeprecationLevel.HIDDEN, message = "isOwnNow", replaceWith = ReplaceWith("isOwnNow"))
    val isOwned: Boolean
        get() = isOwnNow

    /**
     * Equal when it is the same instance or when the skus match, whatever the other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return if (super.equals(other)) {
            true
        } else if (other is BillingItem) {
            this.sku == other.sku
        } else false
    }

    /**
     * Starts from the sku hash and folds in each constructor field with the factor 31.
     */
    override fun hashCode(): Int {
        var result = sku.hashCode()
        result = 31 * result + (if (inappOrSub) 1 else 0)
        result = 31 * result + (if (isTrial) 1 else 0)
        result = 31 * result + (if (isGift) 1 else 0)
        result = 31 * result + (if (isNoAd) 1 else 0)
        result = 31 * result + (if (consume) 1 else 0)
        result = 31 * result + price.hashCode()
        return result
    }

}
