/*
 * Single-method callback for signalling that an interstitial ad closed.
 */
package com.evnelia.app.cross.stitch.interf;

public interface AdInterstitialListener {

    void onInterstitialClose();

}
