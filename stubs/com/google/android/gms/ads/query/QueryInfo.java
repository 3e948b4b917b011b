package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import standin.ads.AdScreen;

/** Stand-in for Google Mobile Ads' bidding signal (com.google.android.gms:play-services-ads, not served here): there is no signal to give here, so the query is empty. */
public class QueryInfo {
    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        AdScreen.post(() -> {
            if (AdScreen.failLoads) {
                callback.onFailure("No signal");
            } else {
                callback.onSuccess(new QueryInfo());
            }
        });
    }

    public String getQuery() {
        return "";
    }
}
