package com.adjust.sdk.imei;

/** Stand-in for Adjust's IMEI plugin (not served here): it reads nothing. */
public final class AdjustImei {
    public static boolean read;

    public static void readImei() {
        read = true;
    }
}
