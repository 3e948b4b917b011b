// Stand-in for the Yifan purchase SDK (private, not served): only the members this app calls.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;

    public GooglePurchase(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }

    @Override
    public String toString() { return "GooglePurchase{" + productId + "}"; }
}
