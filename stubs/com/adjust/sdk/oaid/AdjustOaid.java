package com.adjust.sdk.oaid;

import android.content.Context;

/** Stand-in for Adjust's OAID plugin (not served here): it reads nothing. */
public final class AdjustOaid {
    public static boolean read;

    public static void readOaid(Context context) {
        read = true;
    }
}
