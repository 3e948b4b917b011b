package com.amazon.device.ads;

/** Stand-in for Amazon Publisher Services' slot size (com.amazon.android:aps-sdk, not served here). */
public class DTBAdSize {
    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }

    public DTBAdSize(int width, int height, String slotUUID) {
    }
}
