/*
 * Defines a fixed catalogue of in-app purchase items, each a BillingItem built from a product id
 * string and a price. There are four coin sets of four tiers each, plus five gift packages. ARRAY
 * gathers every item into one array.
 */
package com.evnelia.app.cross.stitch.billing

import com.ixtafen.billing.BillingItem

object Commodity {
    /**
     * In each of the four coin sets, tiers 3 and 4 pass isNoAd = true, while tiers 1 and 2 keep
     * the constructor default.
     */
    val COINS1 = BillingItem("coins_level1", 4.99)
    val COINS2 = BillingItem("coins_level2", 9.49)
    val COINS3 = BillingItem("coins_level3", 19.99, isNoAd = true)
    val COINS4 = BillingItem("coins_level4", 49.99, isNoAd = true)

    val COINS1_2 = BillingItem("coins_level1_2", 0.99)
    val COINS2_2 = BillingItem("coins_level2_2", 1.99)
    val COINS3_2 = BillingItem("coins_level3_2", 3.99, isNoAd = true)
    val COINS4_2 = BillingItem("coins_level4_2", 9.99, isNoAd = true)

    val COINS1_5 = BillingItem("coins_level1_5", 2.49)
    val COINS2_5 = BillingItem("coins_level2_5", 4.99)
    val COINS3_5 = BillingItem("coins_level3_5", 9.99, isNoAd = true)
    val COINS4_5 = BillingItem("coins_level4_5", 25.99, isNoAd = true)

    /**
     * Ids in this set begin with "coin_level" rather than "coins_level", so code matching
     * purchases by id must use these exact strings.
     */
    val COINS1_SALE = BillingItem("coin_level1_sale", 3.99)
    val COINS2_SALE = BillingItem("coin_level2_sale", 7.99)
    val COINS3_SALE = BillingItem("coin_level3_sale", 15.99, isNoAd = true)
    val COINS4_SALE = BillingItem("coin_level4_sale", 40.99, isNoAd = true)

    /**
     * GIFT_4 uses the id "gift_1" instead of the gift_pkg_N pattern of the other gifts. All five
     * gifts set both isGift and isNoAd.
     */
    val GIFT_4 = BillingItem("gift_1", 3.99, isGift = true, isNoAd = true)
    val GIFT_2 = BillingItem("gift_pkg_2", 1.99, isGift = true, isNoAd = true)
    val GIFT_5 = BillingItem("gift_pkg_5", 4.99, isGift = true, isNoAd = true)
    val GIFT_8 = BillingItem("gift_pkg_8", 7.99, isGift = true, isNoAd = true)
    val GIFT_10 = BillingItem("gift_pkg_10", 9.99, isGift = true, isNoAd = true)

    /**
     * ARRAY holds all 21 items, with the gifts ordered GIFT_2 before GIFT_4. An item declared
     * above but left out of this list will not appear in ARRAY.
     */
    @JvmStatic
    val ARRAY = arrayOf(
        COINS1, COINS2, COINS3, COINS4,
        COINS1_2, COINS2_2, COINS3_2, COINS4_2,
        COINS1_5, COINS2_5, COINS3_5, COINS4_5,
        COINS1_SALE, COINS2_SALE, COINS3_SALE, COINS4_SALE,
        GIFT_2, GIFT_4, GIFT_5, GIFT_8, GIFT_10,
    )
}
