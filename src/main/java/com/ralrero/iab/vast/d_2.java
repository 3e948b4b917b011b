/*
 * Reports whether a VAST ad finished loading or failed with an error.
 */
package com.ralrero.iab.vast;

public interface d_2 {
    void onVastLoaded(c_2 vastAd);

    void onVastLoadFailed(c_2 vastAd, z0.a_2 error);
}
