// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams extends Params<BillingFlowParams> {
    public static final class ProductDetailsParams extends Params<ProductDetailsParams> {
        ProductDetails details;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails details) {
            this.details = details;
            return this;
        }

        public ProductDetailsParams setOfferToken(String offerToken) { return this; }
    }

    List<ProductDetailsParams> list;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) {
        this.list = list;
        return this;
    }
}
