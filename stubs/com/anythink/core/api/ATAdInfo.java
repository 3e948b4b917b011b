package com.anythink.core.api;

import standin.ads.AdScreen;

/** Stand-in for AnyThink (TopOn)'s ad info (com.anythink.sdk:core, not served here): the placeholder ad of a placement, paying the stand-ins' revenue in USD. */
public class ATAdInfo {
    private final String placementId;
    private final double revenue = AdScreen.revenue;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    /** No mediated network: the stand-in serves its ads itself. */
    public int getNetworkFirmId() { return 0; }
    public String getNetworkPlacementId() { return placementId; }
    public Double getPublisherRevenue() { return revenue; }
    public String getCurrency() { return "USD"; }
    public double getEcpm() { return revenue * 1000; }
}
