package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** Stand-in for AppLovin MAX's SDK settings (com.applovin:applovin-sdk, not served here): plain values. */
public class AppLovinSdkSettings {
    public static class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri;
        private Uri termsOfServiceUri;
        private AppLovinSdkConfiguration.ConsentFlowUserGeography debugUserGeography;

        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public Uri getPrivacyPolicyUri() { return privacyPolicyUri; }
        public void setPrivacyPolicyUri(Uri uri) { privacyPolicyUri = uri; }
        public Uri getTermsOfServiceUri() { return termsOfServiceUri; }
        public void setTermsOfServiceUri(Uri uri) { termsOfServiceUri = uri; }
        public AppLovinSdkConfiguration.ConsentFlowUserGeography getDebugUserGeography() { return debugUserGeography; }
        public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) { debugUserGeography = geography; }
    }

    private boolean exceptionHandlerEnabled = true;
    private boolean creativeDebuggerEnabled = true;
    private List<String> initializationAdUnitIds = Collections.emptyList();
    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {
    }

    public boolean isExceptionHandlerEnabled() { return exceptionHandlerEnabled; }
    public void setExceptionHandlerEnabled(boolean enabled) { exceptionHandlerEnabled = enabled; }
    public boolean isCreativeDebuggerEnabled() { return creativeDebuggerEnabled; }
    public void setCreativeDebuggerEnabled(boolean enabled) { creativeDebuggerEnabled = enabled; }
    public List<String> getInitializationAdUnitIds() { return initializationAdUnitIds; }
    public void setInitializationAdUnitIds(List<String> ids) { initializationAdUnitIds = ids; }
    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() { return termsAndPrivacyPolicyFlowSettings; }
}
