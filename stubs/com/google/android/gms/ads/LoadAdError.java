package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' load error (com.google.android.gms:play-services-ads, not served here). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
