package com.adjust.sdk;

/**
 * Stand-in for Adjust's event (com.adjust.sdk:adjust-android, not served here): a token with an
 * optional revenue and the callback parameters it carries, in the order they were added.
 */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public final java.util.Map<String, String> callbackParameters = new java.util.LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
