// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams extends Params<AcknowledgePurchaseParams> {
    public static AcknowledgePurchaseParams newBuilder() { return new AcknowledgePurchaseParams(); }
}
