package com.applovin.mediation;

/** Stand-in for AppLovin MAX's reward (com.applovin:applovin-sdk, not served here). */
public class MaxReward {
}
