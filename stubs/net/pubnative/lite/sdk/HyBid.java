package net.pubnative.lite.sdk;

/** Stand-in for HyBid (net.pubnative:hybid.sdk, not served here): the code only checks that the class is there. */
public class HyBid {
}
