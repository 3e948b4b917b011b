package com.applovin.mediation;

/** Stand-in for AppLovin MAX's error (com.applovin:applovin-sdk, not served here). */
public class MaxError {
    /** MAX's code for "no fill". */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
