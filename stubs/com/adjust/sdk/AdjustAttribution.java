package com.adjust.sdk;

/** Stand-in for Adjust's attribution record (com.adjust.sdk:adjust-android, not served here). */
public class AdjustAttribution {
    public String trackerName;
    public String adid;
}
