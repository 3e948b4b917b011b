package com.chartboost.heliumsdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.AdScreen;

/**
 * Stand-in for Chartboost Mediation (Helium)'s SDK entry (com.chartboost:chartboost-mediation-sdk, not served here): it starts at once, with no
 * partner networks, and hands each shown ad's impression to the ILRD observers.
 */
public class HeliumSdk {
    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }

    private static final List<HeliumIlrdObserver> ilrdObservers = new ArrayList<>();

    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        AdScreen.post(() -> listener.didInitialize(null));
    }

    public static void setTestMode(boolean on) {
    }

    public static void subscribeIlrd(HeliumIlrdObserver observer) {
        ilrdObservers.add(observer);
    }

    public static void subscribeInitializationResults(PartnerInitializationResultsObserver observer) {
        AdScreen.post(() -> observer.onPartnerInitializationResultsReady(new PartnerInitializationResultsData(new JSONObject())));
    }

    public static List<AdapterInfo> getAdapterInfo() {
        return Collections.emptyList();
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** For the stand-in ads: one impression of placement (type banner, interstitial or rewarded), paying the stand-ins' revenue. */
    public static void impression(String placementName, String placementType) {
        JSONObject ilrd = new JSONObject();
        try {
            ilrd.put("network_name", "Chartboost").put("ad_revenue", AdScreen.revenue).put("currency_type", "USD")
                    .put("placement_name", placementName).put("placement_type", placementType)
                    .put("line_item_name", placementName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HeliumImpressionData data = new HeliumImpressionData(placementName, ilrd);
        for (HeliumIlrdObserver observer : new ArrayList<>(ilrdObservers)) {
            observer.onImpression(data);
        }
    }
}
