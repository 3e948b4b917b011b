// Stand-in for Google Play Billing (not served by any registry): the store behind the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store the stand-in BillingClient talks to. It answers unpaid: it lists no product and owns
 * no purchase, so the app's purchase flow cannot start. Only test code sets it otherwise: a product
 * put in {@link #products} can be bought, and the flow ends USER_CANCELED unless {@link #paid} is
 * set (then the purchase is PURCHASED, or PENDING while {@link #pending} is set).
 */
public final class StandInStore {
    /** Product id to price in micros (USD). */
    public static final Map<String, Long> products = new HashMap<>();
    public static boolean paid;
    public static boolean pending;
    /** The purchases the user owns: bought and not consumed. */
    public static final List<Purchase> owned = new ArrayList<>();
    public static int consumeCount;
    public static int acknowledgeCount;

    private StandInStore() {}

    public static void reset() {
        products.clear();
        owned.clear();
        paid = pending = false;
        consumeCount = acknowledgeCount = 0;
    }

    /** Makes a pending purchase of the test's store purchased, as the payment going through. */
    public static void completePending() {
        for (Purchase p : owned) p.purchaseState = Purchase.PurchaseState.PURCHASED;
    }
}
