// Stand-in for the Yifan purchase SDK (private, not served): only the members this app calls.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;

    public GooglePurchase(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }

    /** The state the verifier found (0: purchased); no purchase is verified here, so -1. */
    public int getState() { return -1; }

    @Override
    public String toString() { return "GooglePurchase{" + productId + "}"; }
}
