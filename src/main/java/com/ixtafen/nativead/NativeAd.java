package com.ixtafen.nativead;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native-ad module's entry for the app: values every native-ad request carries (app id,
 * channel). NativeAdManager is not in the build yet; it takes them as its global params once it is.
 */
public final class NativeAd {
    public static final Map<String, String> globalVariables = new ConcurrentHashMap<>();

    private NativeAd() {
    }

    public static void setGlobalVariable(String key, String value) {
        globalVariables.put(key, value);
    }
}
