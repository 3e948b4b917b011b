package com.startapp.sdk.adsbase;

/** Stand-in for Start.io (com.startapp:inapp-sdk, not served here): the code only checks that the class is there. */
public class StartAppSDK {
}
