package com.facebook.ads;

/** Stand-in for Facebook Audience Network's error (com.facebook.android:audience-network-sdk, not served here). */
public class AdError {
    /** Audience Network's code for "no fill". */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
}
