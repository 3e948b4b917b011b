package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for AppLovin MAX's SDK entry (com.applovin:applovin-sdk, not served here): it initializes shortly after the start. */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private AppLovinSdkSettings settings;
    private String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        return getInstance(null, context);
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        if (settings != null) {
            instance.settings = settings;
        }
        return instance;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * The user's geography is the debug one the settings give, else unknown. Like the SDK's own start (a
     * network round trip), the callback comes later, once the app's first screen is up.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkConfiguration.ConsentFlowUserGeography geography = settings == null ? null
                : settings.getTermsAndPrivacyPolicyFlowSettings().getDebugUserGeography();
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(
                geography == null ? AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN : geography);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onSdkInitialized(configuration), 500);
    }

    /** The mediation debugger lists the networks: there are none here. */
    public void showMediationDebugger() {
    }
}
