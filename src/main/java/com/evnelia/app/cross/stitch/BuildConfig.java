package com.evnelia.app.cross.stitch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "cross_stitch_joy";
    public final static int VERSION_CODE = 2601;
    public final static String APPLICATION_ID = "com.creative.cross.stitch.relaxing.game";
    public final static String SDKX_PLUGIN_VERSION = "1.26.0";
    public final static String MAX_VIDEO_UNIT_ID = "YOUR_MAX_VIDEO_UNIT_ID";
    public final static String MAX_INTERSTITIAL_UNIT_ID = "YOUR_MAX_INTERSTITIAL_UNIT_ID";
    public final static String MAX_BANNER_UNIT_ID = "YOUR_MAX_BANNER_UNIT_ID";
    public final static String VERSION_NAME = "2.6.0";
}
