// Stand-in for the Yifan purchase SDK (private, not served): only the members this app calls.
package com.yifants.sdk.purchase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in purchase reporter: it keeps the purchases it is sent; nothing reaches a server. */
public final class PurchaseManager {
    private static final PurchaseManager instance = new PurchaseManager();
    public final List<String> sentOrderIds = new ArrayList<>();
    public Context context;

    public static PurchaseManager getInstance() { return instance; }

    public void init(Context context) { this.context = context; }

    public void verifyPurchase(String type, String skuId, String price, long priceMicros, String currencyCode,
                               String orderId, String purchaseToken, long purchaseTime, String extra1, String extra2) {
        sentOrderIds.add(orderId);
    }
}
