// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams extends Params<QueryProductDetailsParams> {
    public static final class Product extends Params<Product> {
        String productId;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }
    }

    List<Product> products;

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        this.products = products;
        return this;
    }
}
