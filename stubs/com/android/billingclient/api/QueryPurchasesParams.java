// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

public final class QueryPurchasesParams extends Params<QueryPurchasesParams> {
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
}
