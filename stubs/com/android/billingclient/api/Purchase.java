// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String productId;
    final String purchaseToken;
    final long purchaseTime = System.currentTimeMillis();
    String type = BillingClient.ProductType.INAPP;
    int purchaseState;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public int getPurchaseState() { return purchaseState; }

    public String getPurchaseToken() { return purchaseToken; }

    /**
     * The order id is built from the token here, not issued by Google Play.
     */
    public String getOrderId() { return "GPA.standin-" + purchaseToken; }

    public long getPurchaseTime() { return purchaseTime; }

    public boolean isAcknowledged() { return acknowledged; }
}
