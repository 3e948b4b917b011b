package com.google.android.gms.ads.query;

/** Stand-in for Google Mobile Ads' bidding signal callback (com.google.android.gms:play-services-ads, not served here). */
public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String errorMessage) {
    }
}
