package com.applovin.sdk;

/** Stand-in for AppLovin MAX's SDK configuration (com.applovin:applovin-sdk, not served here). */
public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    private final ConsentFlowUserGeography consentFlowUserGeography;

    AppLovinSdkConfiguration(ConsentFlowUserGeography consentFlowUserGeography) {
        this.consentFlowUserGeography = consentFlowUserGeography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }
}
