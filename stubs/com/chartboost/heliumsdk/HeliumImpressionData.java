package com.chartboost.heliumsdk;

import org.json.JSONObject;

/** Stand-in for Chartboost Mediation (Helium)'s impression data (com.chartboost:chartboost-mediation-sdk, not served here). */
public class HeliumImpressionData {
    private final String placementId;
    private final JSONObject ilrdInfo;

    public HeliumImpressionData(String placementId, JSONObject ilrdInfo) {
        this.placementId = placementId;
        this.ilrdInfo = ilrdInfo;
    }

    public String getPlacementId() { return placementId; }
    public JSONObject getIlrdInfo() { return ilrdInfo; }
}
