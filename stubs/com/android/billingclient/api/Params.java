// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

/** What the stand-in's parameter builders share: a product type, a purchase token or a product list. */
class Params<B extends Params<B>> {
    String productType;
    String purchaseToken;

    @SuppressWarnings("unchecked")
    public B setProductType(String productType) {
        this.productType = productType;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B build() { return (B) this; }
}
