package com.zenratra.sdk.cconfig;

/**
 * Stand-in for the Yifan remote config (its SDK is not served here): only its version, which the
 * debugger panel shows.
 */
public final class YFRemoteConfig {
    private YFRemoteConfig() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
