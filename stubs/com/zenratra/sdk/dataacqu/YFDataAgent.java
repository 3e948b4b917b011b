package com.zenratra.sdk.dataacqu;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Yifan data agent (its SDK is not served here). It keeps what it is sent: each
 * event with its params, and the user properties (a later value replaces the earlier one).
 */
public final class YFDataAgent {
    public static final List<Pair<String, Map<String, ?>>> events = new ArrayList<>();
    public static final Map<String, Object> userProperties = new HashMap<>();

    private YFDataAgent() {
    }

    public static void trackEvents(String name, Map<String, ?> params) {
        events.add(Pair.create(name, params));
    }

    public static void trackUserSet(Map<String, ?> properties) {
        userProperties.putAll(properties);
    }
}
