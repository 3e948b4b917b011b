// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

public final class ConsumeParams extends Params<ConsumeParams> {
    public static ConsumeParams newBuilder() { return new ConsumeParams(); }
}
