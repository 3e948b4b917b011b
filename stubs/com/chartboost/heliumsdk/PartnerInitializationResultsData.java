package com.chartboost.heliumsdk;

import org.json.JSONObject;

/** Stand-in for Chartboost Mediation (Helium)'s partner start results (com.chartboost:chartboost-mediation-sdk, not served here). */
public class PartnerInitializationResultsData {
    private final JSONObject data;

    public PartnerInitializationResultsData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() { return data; }
}
