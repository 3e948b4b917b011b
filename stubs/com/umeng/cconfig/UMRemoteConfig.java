package com.umeng.cconfig;

/**
 * Stand-in for Umeng's remote config (com.umeng.umsdk, not served here): only its version, which
 * the debugger panel shows.
 */
public final class UMRemoteConfig {
    private UMRemoteConfig() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
