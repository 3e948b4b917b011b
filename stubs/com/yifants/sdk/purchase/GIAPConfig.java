// Stand-in for the Yifan purchase SDK (private, not served): only the members this app calls.
package com.yifants.sdk.purchase;

public final class GIAPConfig {
    public static boolean debugAble;
    public static int maxVerifyTime;

    public static void setDebugAble(boolean debugAble) { GIAPConfig.debugAble = debugAble; }

    public static void setMaxVerifyTime(int times) { maxVerifyTime = times; }
}
