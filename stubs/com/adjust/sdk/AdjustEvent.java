package com.adjust.sdk;

/**
 * Stand-in for Adjust's event (com.adjust.sdk:adjust-android, not served here): a token with an
 * optional revenue.
 */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
