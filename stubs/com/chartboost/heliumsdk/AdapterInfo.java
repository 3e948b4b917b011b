package com.chartboost.heliumsdk;

/** Stand-in for Chartboost Mediation (Helium)'s partner adapter info (com.chartboost:chartboost-mediation-sdk, not served here). */
public class AdapterInfo {
    private final String partnerId;
    private final String partnerDisplayName;
    private final String partnerVersion;
    private final String adapterVersion;

    public AdapterInfo(String partnerId, String partnerDisplayName, String partnerVersion, String adapterVersion) {
        this.partnerId = partnerId;
        this.partnerDisplayName = partnerDisplayName;
        this.partnerVersion = partnerVersion;
        this.adapterVersion = adapterVersion;
    }

    public String getPartnerId() { return partnerId; }
    public String getPartnerDisplayName() { return partnerDisplayName; }
    public String getPartnerVersion() { return partnerVersion; }
    public String getAdapterVersion() { return adapterVersion; }
}
