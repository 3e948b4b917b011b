package com.anythink.splashad.api;

/** Stand-in for AnyThink (TopOn)'s splash close info (com.anythink.sdk:core, not served here). */
public class ATSplashAdExtraInfo {
}
