package com.meituan.android.walle;

import android.content.Context;

/** Stand-in for Walle's channel reader (com.meituan.android.walle:library, not served here): this APK carries no channel block, so there is nothing to read. */
public class WalleChannelReader {
    public static String get(Context context, String key) {
        return null;
    }

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
