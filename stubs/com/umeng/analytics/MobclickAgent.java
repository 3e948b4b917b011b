package com.umeng.analytics;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (com.umeng.umsdk:common, not served here). It keeps what it
 * is sent: each event with its params (null for onEvent), and the page resumes and pauses.
 */
public final class MobclickAgent {
    public static final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();
    public static final List<String> pages = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(Pair.create(eventId, null));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        events.add(Pair.create(eventId, params));
    }

    public static void onResume(Context context) {
        pages.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        pages.add("pause " + context.getClass().getSimpleName());
    }
}
