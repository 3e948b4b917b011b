package com.smaato.sdk.ub;

/** Stand-in for Smaato unified bidding's bid (com.smaato.android.sdk, not served here). */
public class UBBid {
    /** CPM, USD. */
    public final double bidPrice;

    UBBid(double bidPrice) {
        this.bidPrice = bidPrice;
    }
}
