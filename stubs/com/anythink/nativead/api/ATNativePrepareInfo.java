package com.anythink.nativead.api;

/** Stand-in for AnyThink (TopOn)'s description of a self-rendered native ad's views (com.anythink.sdk:core, not served here). */
public class ATNativePrepareInfo {
}
