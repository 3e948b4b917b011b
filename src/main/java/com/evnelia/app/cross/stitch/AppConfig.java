/*
 * Holds app-wide mutable settings as public static fields that any code can read or overwrite,
 * along with four Integer-to-String lookup maps kept behind getters and setters.
 */
package com.evnelia.app.cross.stitch;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static Map<Integer, String> categoryEnMap = null;
    private static Map<Integer, String> categoryMap = null;
    private static Map<Integer, String> groupEnMap = null;
    private static Map<Integer, String> groupMap = null;

    public static int lngVersion = 0;
    public static String lng = "en";
    public static int FirebaseVersion;
    public static boolean timeError = false;
    public static String cty = "US";
    public static boolean openWithInviteLink = false;

    /** The installed package name, under which the app's own resources are addressed. */
    public static String getApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    public static int inviteState = 0;
    public static int[] order;

    /**
     * A missing map yields a fresh empty HashMap on every call, so callers never see null, but
     * anything put into that empty map is lost; install data through the setter instead.
     */
    public static Map<Integer, String> getCategoryEnMap() {
        return null == categoryEnMap ? new HashMap<Integer, String>() : categoryEnMap;
    }

    public static Map<Integer, String> getCategoryMap() {
        return null == categoryMap ? new HashMap<Integer, String>() : categoryMap;
    }

    public static Map<Integer, String> getGroupEnMap() {
        return null == groupEnMap ? new HashMap<Integer, String>() : groupEnMap;
    }

    public static Map<Integer, String> getGroupMap() {
        return null == groupMap ? new HashMap<Integer, String>() : groupMap;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show through the getter; passing null
     * sends the getter back to its empty fallback.
     */
    public static void setCategoryEnMap(Map<Integer, String> categoryEnMap) {
        AppConfig.categoryEnMap = categoryEnMap;
    }

    public static void setCategoryMap(Map<Integer, String> categoryMap) {
        AppConfig.categoryMap = categoryMap;
    }

    public static void setGroupEnMap(Map<Integer, String> groupEnMap) {
        AppConfig.groupEnMap = groupEnMap;
    }

    public static void setGroupMap(Map<Integer, String> groupMap) {
        AppConfig.groupMap = groupMap;
    }
}
