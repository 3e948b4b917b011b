/*
 * Catalogue of billable products, each a static BillingItem pairing a product id with a price.
 * Four coin tiers are repeated across a base set, B and C sets with other prices, and a sale set,
 * alongside five gift packs. allProducts gathers every item for bulk use, while instance getters
 * on the singleton INSTANCE return single items. Every getter hands back the shared static object
 * instead of a new one.
 */
package app.store;

import com.ixtafen.billing.BillingItem;

public final class ProductIds {

    /**
     * INSTANCE is created before the item fields below are initialised, which stays harmless only
     * while the constructor reads none of them.
     */
    public static final ProductIds INSTANCE = new ProductIds();
    private ProductIds() { }

    /**
     * Base coin tiers: levels 3 and 4 use the four-argument constructor with flags false and true,
     * while levels 1 and 2 use the two-argument form.
     */
    private static final BillingItem coinsLevel1 = new BillingItem("coins_level1", 4.99);
    private static final BillingItem coinsLevel2 = new BillingItem("coins_level2", 9.49);
    private static final BillingItem coinsLevel3 = new BillingItem("coins_level3", 19.99, false, true);
    private static final BillingItem coinsLevel4 = new BillingItem("coins_level4", 49.99, false, true);

    /**
     * B set: the same four tiers under ids ending in _2, priced lower, from 0.99 to 9.99.
     */
    private static final BillingItem coinsLevel1B = new BillingItem("coins_level1_2", 0.99);
    private static final BillingItem coinsLevel2B = new BillingItem("coins_level2_2", 1.99);
    private static final BillingItem coinsLevel3B = new BillingItem("coins_level3_2", 3.99, false, true);
    private static final BillingItem coinsLevel4B = new BillingItem("coins_level4_2", 9.99, false, true);

    /**
     * C set: ids ending in _5, priced from 2.49 to 25.99; coinsLevel2C shares the 4.99 price of
     * coinsLevel1 but has its own id.
     */
    private static final BillingItem coinsLevel1C = new BillingItem("coins_level1_5", 2.49);
    private static final BillingItem coinsLevel2C = new BillingItem("coins_level2_5", 4.99);
    private static final BillingItem coinsLevel3C = new BillingItem("coins_level3_5", 9.99, false, true);
    private static final BillingItem coinsLevel4C = new BillingItem("coins_level4_5", 25.99, false, true);

    /**
     * Sale ids use the coin_ prefix rather than coins_, so they differ from the base ids by more
     * than a suffix.
     */
    private static final BillingItem coinLevel1Sale = new BillingItem("coin_level1_sale", 3.99);
    private static final BillingItem coinLevel2Sale = new BillingItem("coin_level2_sale", 7.99);
    private static final BillingItem coinLevel3Sale = new BillingItem("coin_level3_sale", 15.99, false, true);
    private static final BillingItem coinLevel4Sale = new BillingItem("coin_level4_sale", 40.99, false, true);

    /**
     * Every gift item passes true for both flags.
     */
    private static final BillingItem gift1 = new BillingItem("gift_1", 3.99, true, true);
    private static final BillingItem giftPkg2 = new BillingItem("gift_pkg_2", 1.99, true, true);
    private static final BillingItem giftPkg5 = new BillingItem("gift_pkg_5", 4.99, true, true);
    private static final BillingItem giftPkg8 = new BillingItem("gift_pkg_8", 7.99, true, true);
    private static final BillingItem giftPkg10 = new BillingItem("gift_pkg_10",  9.99, true, true);

    /**
     * This order is the order getAllProducts callers see; giftPkg2 comes before gift1, unlike the
     * field order above. The array holds 21 items, one for each field declared above.
     */
    private static final BillingItem[] allProducts = {
            coinsLevel1,
            coinsLevel2,
            coinsLevel3,
            coinsLevel4,
            coinsLevel1B,
            coinsLevel2B,
            coinsLevel3B,
            coinsLevel4B,
            coinsLevel1C,
            coinsLevel2C,
            coinsLevel3C,
            coinsLevel4C,
            coinLevel1Sale,
            coinLevel2Sale,
            coinLevel3Sale,
            coinLevel4Sale,
            giftPkg2,
            gift1,
            giftPkg5,
            giftPkg8,
            giftPkg10
    };

    /**
     * Returns the array itself, not a copy, so writing into it changes the list every later caller
     * gets.
     */
    public static final BillingItem[] getAllProducts() {
        return allProducts;
    }

    /**
     * Each per-item getter returns the same static object on every call.
     */
    public final BillingItem getCoinsLevel1() {
        return coinsLevel1;
    }

    public final BillingItem getCoinsLevel1B() {
        return coinsLevel1B;
    }

    public final BillingItem getCoinsLevel1C() {
        return coinsLevel1C;
    }

    public final BillingItem getCoinLevel1Sale() {
        return coinLevel1Sale;
    }

    public final BillingItem getCoinsLevel2() {
        return coinsLevel2;
    }

    public final BillingItem getCoinsLevel2B() {
        return coinsLevel2B;
    }

    public final BillingItem getCoinsLevel2C() {
        return coinsLevel2C;
    }

    public final BillingItem getCoinLevel2Sale() {
        return coinLevel2Sale;
    }

    public final BillingItem getCoinsLevel3() {
        return coinsLevel3;
    }

    public final BillingItem getCoinsLevel3B() {
        return coinsLevel3B;
    }

    public final BillingItem getCoinsLevel3C() {
        return coinsLevel3C;
    }

    public final BillingItem getCoinLevel3Sale() {
        return coinLevel3Sale;
    }

    public final BillingItem getCoinsLevel4() {
        return coinsLevel4;
    }

    public final BillingItem getCoinsLevel4B() {
        return coinsLevel4B;
    }

    public final BillingItem getCoinsLevel4C() {
        return coinsLevel4C;
    }

    public final BillingItem getCoinLevel4Sale() {
        return coinLevel4Sale;
    }

    public final BillingItem getGiftPkg10() {
        return giftPkg10;
    }

    public final BillingItem getGiftPkg2() {
        return giftPkg2;
    }

    public final BillingItem getGift1() {
        return gift1;
    }

    public final BillingItem getGiftPkg5() {
        return giftPkg5;
    }

    public final BillingItem getGiftPkg8() {
        return giftPkg8;
    }

}
