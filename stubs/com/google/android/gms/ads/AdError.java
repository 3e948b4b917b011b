package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' error (com.google.android.gms:play-services-ads, not served here). */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
