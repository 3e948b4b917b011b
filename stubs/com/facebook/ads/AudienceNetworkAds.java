package com.facebook.ads;

import android.content.Context;

import standin.ads.AdScreen;

/** Stand-in for Facebook Audience Network's setup (com.facebook.android:audience-network-sdk, not served here): it is ready at once. */
public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();
        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            AudienceNetworkAds.initialize(null);
            if (listener != null) {
                InitListener l = listener;
                // Unlike Audience Network, the listener always hears success.
                AdScreen.post(() -> l.onInitialized(new InitResult() {
                    public boolean isSuccess() { return true; }
                    public String getMessage() { return "Initialized"; }
                }));
            }
        }
    }

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
