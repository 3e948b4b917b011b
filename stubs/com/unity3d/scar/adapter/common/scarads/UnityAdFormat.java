package com.unity3d.scar.adapter.common.scarads;

/** Stand-in for Unity Ads' SCAR ad formats (com.unity3d.ads:unity-ads, not served here). */
public enum UnityAdFormat { BANNER, INTERSTITIAL, REWARDED }
