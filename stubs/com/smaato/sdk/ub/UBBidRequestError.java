package com.smaato.sdk.ub;

/** Stand-in for Smaato unified bidding's error (com.smaato.android.sdk, not served here). */
public class UBBidRequestError {
    public enum UBErrorType { NO_AD_AVAILABLE }

    public final UBErrorType error;

    UBBidRequestError(UBErrorType error) {
        this.error = error;
    }
}
