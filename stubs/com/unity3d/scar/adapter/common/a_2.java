package com.unity3d.scar.adapter.common;

/** Stand-in for Unity Ads' SCAR signals callback (com.unity3d.ads:unity-ads, not served here), under its scrambled name; the code calls none of its members. */
public interface a_2 {
}
