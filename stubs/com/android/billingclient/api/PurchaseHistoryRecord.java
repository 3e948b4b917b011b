// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) { this.productId = productId; }

    public List<String> getProducts() { return Collections.singletonList(productId); }
}
